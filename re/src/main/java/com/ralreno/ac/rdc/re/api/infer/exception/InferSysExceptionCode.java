/*
 * System-level error codes in the SE-50xx series, each followed by a _MSG constant with its
 * Chinese message, covering missing, unparsable or unreadable rule resources, package compilation,
 * reflection, instantiation and rule firing failures.
 */
package com.ralreno.ac.rdc.re.api.infer.exception;

public class InferSysExceptionCode {

    
    /**
     * The numbers overlap those of the RE-50xx business codes, so only the SE prefix tells the two
     * apart.
     */
    public static final String MISSING_RESOURCE = "SE-5000";
    public static final String MISSING_RESOURCE_MSG = "缺少规则资源";
    public static final String PARSE_ERROR = "SE-5001";
    public static final String PARSE_ERROR_MSG = "规则资源解析失败";
    public static final String IO_ERROR = "SE-5002";
    public static final String IO_ERROR_MSG = "规则资源读取失败";
    public static final String COMPILE_PACKAGE_ERROR = "SE-5003";
    public static final String COMPILE_PACKAGE_ERROR_MSG = "编译规则包失败";
    public static final String INSTANCE_BOM_ERROR = "SE-5004";
    public static final String INSTANCE_BOM_ERROR_MSG = "实例化业务对象模型失败";
    public static final String REFLECT_FACT_TYPE_ERROR = "SE-5005";
    public static final String REFLECT_FACT_TYPE_ERROR_MSG = "反射FactType失败";
    public static final String REFLECT_BOM_TO_FACT_ERROR = "SE-5006";
    public static final String REFLECT_BOM_TO_FACT_ERROR_MSG = "反射Bom为Fact失败";
    
    /**
     * Unlike its neighbours, this pair has no ERROR suffix in its name.
     */
    public static final String INSTANCE_INFER_SERVICE = "SE-5007";
    public static final String INSTANCE_INFER_SERVICE_MSG = "实例化推理服务失败";
    public static final String FIRE_RULE_ERROR = "SE-5008";
    public static final String FIRE_RULE_ERROR_MSG = "运行规则失败";
}
