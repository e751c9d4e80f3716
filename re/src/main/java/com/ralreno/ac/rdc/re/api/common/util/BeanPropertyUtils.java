/*
 * Turns separated field names into camel case. The names are lower-cased first and split on any of
 * the given separator strings. The map and list helpers apply the same conversion to every key and
 * return new containers, leaving the values untouched.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 属性字段处理工具类
 * 目的：兼容以下类型的属性字段
 * USER_NAME => userName
 * _NAME => name
 */
public class BeanPropertyUtils {

	/**
	 * 参数字段处理，处理为驼峰模式
	 * @param fieldName 待处理字段
	 * @param splitChar 拆分字符
	 */
    public static String toBeanProperty(String fieldName,String[] splitChar) {
        // Lower-casing first means only the letter after a separator comes out upper case. For
        // example, "USER_NAME*CODE" with {"_","*"} gives "userNameCode".
        char []ch = fieldName.toLowerCase().toCharArray();
        StringBuilder sb = new StringBuilder();
        Boolean isUnderline = false;
        for(int i=0;i<ch.length;i++) {
        	// A leading separator is dropped without setting the flag, so "_NAME1" gives "name1"
        	// rather than "Name1".
        	if(i == 0 && contains(String.valueOf(ch[i]),splitChar)) {
        		continue;
        	}
        	// Runs of separators collapse into one, and a trailing separator is dropped: "A__B_"
        	// gives "aB".
        	if(contains(String.valueOf(ch[i]),splitChar)) {
        		isUnderline = true;
        	} else {
	        	if(isUnderline) {
	        		sb.append(String.valueOf(ch[i]).toUpperCase());
	        	} else{
	        		sb.append(String.valueOf(ch[i]));
	        	}
	        	isUnderline = false;
        	}
        }
        return sb.toString();
    }
    
    public static boolean contains(String text,String[] splitChar) {
    	for(String ch : splitChar) {
    		// The check is a substring test of each separator against a single-character string.
    		if(text.contains(ch)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * A null map gives an empty map. Keys must be Strings. Keys that convert to the same name,
     * such as "USER_NAME" and "USER__NAME", collide, and the one iterated last wins.
     */
    public static Map toBeanPropertyForMap(Map map,String[] splitChar) {
    	Map newMap = new HashMap();
    	if(map != null) {
    		Iterator it = map.entrySet().iterator();
    		while(it.hasNext()) {
    			Map.Entry entry = (Map.Entry)it.next();
    			Object key = entry.getKey();
    			Object value = entry.getValue();
    			newMap.put(toBeanProperty((String)key,splitChar), value);
    		}
    		return newMap;
    	} else {
    		return newMap;
    	}
    }
    
    public static List<Map> toBeanPropertyForListMap(List<Map> listMap,String[] splitChar) {
    	List list = new ArrayList();
    	// A null list throws here, while a null element becomes an empty map.
    	for(Map map : listMap) {
    		list.add(toBeanPropertyForMap(map,splitChar));
    	}
    	return list;
    }
    
    /**
     *for test
     */
    public static void main(String[] args) {
		String[] splitChar = new String[] {"_","*"};
		String s = "USER_NAME*CODE";
		String result =  toBeanProperty(s,splitChar);
		System.out.println(result);
		
		s = "_NAME1";
		result =  toBeanProperty(s,splitChar);
		System.out.println(result);
	}
}
