/*
 * Reads rule-script records from database tables through DB4PlatUtils, creating a fresh helper for
 * each query, and converts LOB columns to strings with LobUtil before returning the maps. The
 * three single-script lookups filter by script code and the client domain in ClientInfo.DOMAIN,
 * and they report failures as ScriptException. ScriptException must be unchecked, because these
 * methods declare no throws clause. The bulk loaders print any exception and return null instead,
 * so callers must handle a null result. No state is kept between calls.
 */
package com.ralreno.ac.rdc.re.api.script.dao;

import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.common.dd.LifecycleType;
import com.ralreno.ac.rdc.re.api.common.util.LobUtil;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptException;
import com.ralreno.ac.rdc.re.common.ClientInfo;

import java.util.List;
import java.util.Map;

/**
 * @功能描述：脚本管理器存储获取类
 *
 */
public class ScriptDaoImp implements ScriptDao {

    /**
     * 根据脚本编号获取脚本信息
     *
     * @param scriptCode 脚本编号
     * @return Map
     * @throws ScriptException
     */
    public Map getScriptMap(String scriptCode) {
        // Selects a single script by its code within the current client domain.
        String sql = "select t.script_id,t.script_code,t.script_name,t.script_body,t.script_in_params_from,t.src_text,t.domain from bre_rule_script t  where t.script_code= ? and t.domain= ? ";
        Map result = null;
        try {
            result = new DB4PlatUtils().queryForMap(sql, new Object[]{scriptCode, ClientInfo.DOMAIN});
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "\u947e\u5cf0\u5f47\u9474\u6c2d\u6e70\u7459\u52eb\u57af\u6fb6\u8fab\u89e6.";
            throw new ScriptException(errMsg, ex);
        }

        // Unlike getScriptDs, a missing row is an error here, so an absent script ends in
        // ScriptException rather than a null return.
        if (result == null) {
            throw new ScriptException("\u93c8\ue044\u5f42\u941c\u626e\u7d2a\u942e\u4f77\u8d1f\u9286\ufffd" + scriptCode + "\u9286\u6220\u6b91\u9474\u6c2d\u6e70\u7459\u52eb\u57af.");
        }
        try {
            // Converts LOB values so the script body and source can be read as text; a conversion
            // failure is wrapped in its own ScriptException, apart from the query failure above.
            result = LobUtil.clobToStrForMap(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ScriptException("Clob\u675e\ue101\u5d32\u6d93\u7be0tring\u6fb6\u8fab\u89e6", e);
        }
    }

    /**
     * 根据脚本编号获取脚本动态入参信息
     *
     * @param scriptCode 脚本编号
     * @return Map
     * @throws ScriptException
     */
    public Map getScriptDs(String scriptCode) {
        // Joins the script's element links to the data-source table, keeping only elements of type
        // '2' whose element_id matches a ds_id in the same domain.
        String sql = "select t.ds_id,t.sql_text,t.ref_data_source,t.ds_type,t.comments,t.domain from bre_rule_script_ds t, bre_rule_script_element e " +
                "where e.script_code = ?  and e.domain = ?  and t.ds_id = e.element_id and t.domain = e.domain and e.element_type = '2'";

        Map result = null;
        try {
            result = new DB4PlatUtils().queryForMap(sql, new Object[]{scriptCode, ClientInfo.DOMAIN});
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "\u947e\u5cf0\u5f47\u9474\u6c2d\u6e70\u93c1\u7248\u5d41\u5a67\u612c\u3051\u7490\ufffd.";
            throw new ScriptException(errMsg, ex);
        }
        // A script with no data source is a normal case: null is returned as is and skips LOB
        // conversion.
        if (null != result) {
            try {
                result = LobUtil.clobToStrForMap(result);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ScriptException(e);
            }
        }
        return result;
    }

    /**
     * 根据脚本编号获取脚本动态入参信息
     *
     * @param scriptCode 脚本编号
     * @return List
     * @throws ScriptException
     */
    public List<Map> getScriptDsParams(String scriptCode) {
        // Only parameter rows with status '1' are returned.
        String sql = "select t.param_id,t.script_code,t.param_en_name,t.param_chn_name ,t.param_data_type,t.param_value_type,t.param_static_value," +
                "t.param_dynamic_value,t.status,t.disp_order,t.comments from bre_rule_script_ds_params t " +
                "where t.script_code = ?  and t.domain = ?  and t.status = '1'";
        List<Map> result = null;
        try {
            result = new DB4PlatUtils().queryForListMap(sql, new Object[]{scriptCode, ClientInfo.DOMAIN});
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "\u947e\u5cf0\u5f47\u9474\u6c2d\u6e70\u93c1\u7248\u5d41\u5a67\u612c\u5f2c\u93c1\u677f\u3051\u7490\ufffd.";
            throw new ScriptException(errMsg, ex);
        }
        return result;
    }

    /**
     * Manual check that runs one parameter lookup for a fixed script code and prints the rows.
     */
    public static void main(String[] args) {
        ScriptDaoImp scriptManagerImpl = new ScriptDaoImp();
        List<Map> map = scriptManagerImpl.getScriptDsParams("V000000001");
        System.out.println(map);
    }

    @Override
    public Map getGroupScriptMap(String scriptCode) {
        // Finds the rule group of a service whose GROUP_FLAG is '0'. This lookup has no domain
        // filter, and any failure, including one in LOB conversion, is printed and yields null.
        String sql = "SELECT T.RULE_GROUP FROM BRE_SERVICE_RULE_GROUP T WHERE T.SERVICE_CODE=? AND T.GROUP_FLAG='0'";
        Map result = null;
        try {
            result = new DB4PlatUtils().queryForMap(sql, new Object[]{scriptCode});
            result = LobUtil.clobToStrForMap(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Map getPromptScriptMap(String scriptCdoe) {
        // Always returns null; no query is made.
        return null;
    }

    /**
     * This loader and the ones below read every row with no bind parameters; on failure they print
     * the exception and return null.
     */
    @Override
    public List getAllGroupInfo() {
        String sql = "SELECT * FROM BRE_SERVICE_RULE_GROUP T";
        List result = null;
        try {
            result = new DB4PlatUtils().queryForListMap(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List getAllParamInfo() {
        String sql = "SELECT T.BRM_RULE_CODE,T.PARAM_LOCATION FROM RULE T";
        List result = null;
        try {
            result = new DB4PlatUtils().queryForListMap(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List getAllScriptInfo(String model) {
        // Takes the domain from ResourceContainer, not from the ClientInfo value that the
        // single-script lookups use.
        String domain = ResourceContainer.domainName;
        List result = null;
        String sql = null;

        try {
            // 'product' loads enabled scripts at flow step 70 only, while 'debug' widens this to
            // steps 60 and 70. Any other model runs no query. A null model throws inside the try,
            // so it is caught and the method returns null.
            if (model.equals("product")) {
                sql = "SELECT * FROM BRE_RULE_SCRIPT T WHERE T.DOMAIN=? AND T.FLOW_STEP=? AND T.LIFE_STATUS=?";
                result = new DB4PlatUtils().queryForListMap(sql, new Object[]{domain, "70", LifecycleType.ENABLED});
                System.out.println("product--------" + result);
            } else if (model.equals("debug")) {
                sql = "SELECT * FROM BRE_RULE_SCRIPT T WHERE T.DOMAIN=? AND T.FLOW_STEP in(60,70) AND T.LIFE_STATUS=?";
                result = new DB4PlatUtils().queryForListMap(sql, new Object[]{domain, LifecycleType.ENABLED});
                System.out.println("debug----------" + result);
            }
            // LOB conversion applies to whichever list the chosen branch produced.
            result = LobUtil.clobToStrForListMap(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List getAllRuleScriptInfo() {
        String sql = "SELECT * FROM BRE_RULE_ELEMENT T";
        List result = null;
        try {
            result = new DB4PlatUtils().queryForListMap(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List getAllServiceInfo() {
        String sql = "SELECT * FROM BRE_SERVICE T";
        List result = null;
        try {
            result = new DB4PlatUtils().queryForListMap(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List getAllRuleTypeInfo() {
        String sql = "SELECT T.BRM_RULE_CODE,T.RULE_TYPE FROM RULE T";
        List result = null;
        try {
            result = new DB4PlatUtils().queryForListMap(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
