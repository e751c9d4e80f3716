/*
 * Defines the script error codes RE-7000 to RE-7010 as string constants, each followed by a *_MSG
 * constant holding its message text. The class has no behaviour and is used only through its
 * static fields.
 */
package com.ralreno.ac.rdc.re.api.script.exception;

/**
 * 脚本异常代码
 */
public class ScriptExceptionCode {


    /**
     * Codes rise by one from RE-7000 with no gaps. Each message constant takes its code constant's
     * name plus the _MSG suffix.
     */
    public static final String TECH_SIDE_NOT_EXIST = "RE-7000";
    public static final String TECH_SIDE_NOT_EXIST_MSG = "未找到技术侧对象";

    public static final String BUSI_SIDE_NOT_EXIST = "RE-7001";
    public static final String BUSI_SIDE_NOT_EXIST_MSG = "未找到业务侧对象";

    public static final String ELEMENT_ERROR = "RE-7002";
    public static final String ELEMENT_ERROR_MSG = "业务规则获取映射元素失败";

    public static final String ELEMENT_NOT_EXIST = "RE-7003";
    public static final String ELEMENT_NOT_EXIST_MSG = "业务侧和技术侧关联的元素不存在";

    public static final String FULL_SOURCE_ERROR = "RE-7004";
    public static final String FULL_SOURCE_ERROR_MSG = "获取脚本完整源码失败";

    /**
     * RE-7005 to RE-7007 concern a script's dynamic input-parameter data source, its content and
     * its parameters.
     */
    public static final String DATASOURCE_ERROR = "RE-7005";
    public static final String DATASOURCE_ERROR_MSG = "获取脚本动态入参数据源失败";

    public static final String DATASOURCE_CONTEXT_NULL = "RE-7006";
    public static final String DATASOURCE_CONTEXT_NULL_MSG = "脚本动态入参数据源内容为空";

    public static final String DATASOURCE_PARAMS_ERROR = "RE-7007";
    public static final String DATASOURCE_PARAMS_ERROR_MSG = "获取脚本动态入参数据源参数失败";

    public static final String SCENARIO_SCRIPT_EXEC_ERROR = "RE-7008";
    public static final String SCENARIO_SCRIPT_EXEC_ERROR_MSG = "场景执行失败";

    public static final String METHOD_SELF_PARAMS_EXEC_ERROR = "RE-7009";
    public static final String METHOD_SELF_PARAMS_EXEC_ERROR_MSG = "获取脚本自带方法参数失败";

    public static final String MISSING_METHOD_PARAMS = "RE-7010";
    public static final String MISSING_METHOD_PARAMS_MSG = "缺少脚本方法参数";
}
