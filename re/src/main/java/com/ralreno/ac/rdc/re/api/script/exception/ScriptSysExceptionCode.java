/*
 * Defines the script engine's system error codes, each paired with a *_MSG constant that holds its
 * message text. The class holds only static string constants.
 */
package com.ralreno.ac.rdc.re.api.script.exception;

public class ScriptSysExceptionCode {

    /********************* 规则引擎核心脚本异常            ****************/

    public static final String INIT_SCRIPT_SERVICE_ERROR = "SE-7800";
    public static final String INIT_SCRIPT_SERVICE_ERROR_MSG = "初始化脚本服务ScriptServiceProcessor失败.";

    /**
     * SE-7900 to SE-7906 cover compiling, parsing, instantiating, access, running and locating
     * scripts, while SE-7800 covers starting the script service.
     */
    public static final String COMPILE_ERROR = "SE-7900";
    public static final String COMPILE_ERROR_MSG = "脚本编译失败";

    public static final String PARSE_CLASS_ERROR = "SE-7901";
    public static final String PARSE_CLASS_ERROR_MSG = "解析文本为Class失败";

    /**
     * This code carries the RE prefix, so matching on the SE prefix alone will not catch
     * script-parse failures.
     */
    public static final String PARSE_SCRIPT_ERROR = "RE-7902";
    public static final String PARSE_SCRIPT_ERROR_MSG = "解析文本为Script失败";

    public static final String INSTANTIATION_ERROR = "SE-7903";
    public static final String INSTANTIATION_ERROR_MSG = "类脚本实例化失败";

    public static final String ILLEGAL_ACCESS_ERROR = "SE-7904";
    public static final String ILLEGAL_ACCESS_ERROR_MSG = "非法访问异常";

    public static final String SIMPLE_SCRIPT_EXEC_ERROR = "SE-7905";
    public static final String SIMPLE_SCRIPT_EXEC_ERROR_MSG = "脚本执行失败";

    public static final String SIMPLE_SCRIPT_PATH_ERROR = "SE-7906";
    public static final String SIMPLE_SCRIPT__PATH_ERROR_MSG = "请检查脚本路径(注意路径中的正反斜杠与页面提示保持一致！";

}
