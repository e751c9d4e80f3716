/*
 * Converts CLOB values read from the database into Strings. The conversion works on single values,
 * on maps of columns, and on lists of such maps. Every other value passes through as it is.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * class description: 数据库处理工具类
 * class name: LobUtil
 * 备注：此类处理大字段操作
 */
public class LobUtil {

    public static String clobToStr(Clob clob) throws SQLException {
        // Clob positions start at 1, so this reads from the first character for the full length.
        return clob.getSubString(1, (int) clob.length());
    }

    public static Map clobToStrForMap(Map map) throws SQLException {
        // Unlike the other helpers, a null map comes back as null rather than an empty map.
        if (map == null) {
            return map;
        } else {
            // A new map is filled, so the caller's map still holds the Clob objects.
            Map result = new HashMap();
            Clob clob = null;
            String s = null;
            Iterator it = map.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                if(value instanceof Clob) {
                	clob = (Clob)value;
                	s = clobToStr(clob);
                    result.put(key,s);
                } else {
                    result.put(key,value);
                }
            }
            return result;
        }
    }

    public static List<Map> clobToStrForListMap(List<Map> listMap) throws SQLException {
        List resultList = new ArrayList();
        Map map = null;
        // The list order is kept, and a null row stays null through clobToStrForMap.
        for(int i=0;i<listMap.size();i++) {
            map = clobToStrForMap(listMap.get(i));
            resultList.add(map);
        }
        return resultList;
    }
}
