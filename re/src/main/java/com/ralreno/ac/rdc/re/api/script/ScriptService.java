package com.ralreno.ac.rdc.re.api.script;

import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * @功能描述：模型开发的接口
 *
 */
public interface ScriptService {

    /**
     * 返回脚本文本
     * 是脚本模型必须实现的接口！
     * 样例:
     * 1.function test ... end function
     * 或者
     * 2.execute ... 除了execute以外的代码全部注释掉
     */
    public String getScriptText();

    /**
     * 返回脚本参数
     * 是脚本模型必须实现的接口！
     *
     * @return 样例: List(Map{"name":"","value":"",type:"input",itemID:"${script_code}-params[{\"param_name\":\"\",\"param_alias_name\":\"\"}]"})
     */
    public List<Map> getScriptInParams(Map<String, Object> params) throws ScriptSysException;

    /**
     * 返回脚本参数
     * 是脚本模型必须实现的接口！
     *
     * @return 样例: List(Map{"name":"","value":"",type:"input",
     * itemID:"${script_code}-params[{\"param_name\":\"\",\"param_alias_name\":\"\"}]"})
     */
    public List<Map> getScriptInParams(Connection conn, Map<String, Object> params) throws ScriptSysException;

    /**
     * 返回脚本参数
     * 是脚本模型必须实现的接口！
     *
     * @return 样例: List(Map{"name":"","value":"",type:"input",
     * itemID:"${script_code}-params[{\"param_name\":\"\",\"param_alias_name\":\"\"}]"})
     */
    public Object getScriptInParamsSqlOrProcedure(Map<String, Object> params) throws ScriptSysException;

    /**
     * 返回脚本参数配置路由
     * 是脚本模型必须实现的接口！
     *
     * @return 样例:e:\\test.json 或 "service_register"进行dao查询
     */
    public String getScriptInParamFrom();

    /**
     * 获取组合规则List(规则code)
     */
    public String getGroupScriptInfo();

    /**
     * Unlike the parameter lookups above, this declares no ScriptSysException, so an
     * implementation can only fail with an unchecked exception or signal a miss through the
     * returned map.
     */
    public Map<String, String> getScriptCache(String script_code);

}
