package com.ralreno.ac.rdc.re.api.sql.exception;

/**
 * 脚本服务运行异常码类
 * 
 */
public class SqlSysExceptionCode {

	/** 初始化脚本服务初始化异常码 */
	public static final String INIT_SQL_SERVICE_ERROR = "SE-1800";
	/** 初始化脚本服务初始化异常信息 */
	public static final String INIT_SQL_SERVICE_ERROR_MSG = "初始化脚本服务SqlServiceProcessor失败.";

	/** 脚本编译异常码 */
	public static final String COMPILE_ERROR = "SE-1900";
	/** 脚本编译异常信息 */
	public static final String COMPILE_ERROR_MSG = "脚本编译失败";

	/** 解析文本为Class异常码 */
	public static final String PARSE_CLASS_ERROR = "SE-1901";
	/** 解析文本为Class异常信息 */
	public static final String PARSE_CLASS_ERROR_MSG = "解析文本为Class失败";

	/** 解析文本为Sql异常码 */
	public static final String PARSE_SQL_ERROR = "RE-1902";
	/** 解析文本为Sql异常信息 */
	public static final String PARSE_SQL_ERROR_MSG = "解析文本为Sql失败";

	/** 类脚本实例化异常码 */
	public static final String INSTANTIATION_ERROR = "SE-1903";

	/** 类脚本实例化异常信息 */
	public static final String INSTANTIATION_ERROR_MSG = "类脚本实例化失败";

	/** 非法访问异常码 */
	public static final String ILLEGAL_ACCESS_ERROR = "SE-1904";

	/** 非法访问异常信息 */
	public static final String ILLEGAL_ACCESS_ERROR_MSG = "非法访问异常";

	/** sql脚本执行异常码 */
	public static final String SIMPLE_SQL_EXEC_ERROR = "SE-1905";

	/** sql脚本执行异常信息 */
	public static final String SIMPLE_SQL_EXEC_ERROR_MSG = "脚本执行失败";

	/** sql脚本路径配置异常码 */
	public static final String SIMPLE_SQL_PATH_ERROR = "SE-1906";

	/** sql脚本路径配置异常信息 */
	public static final String SIMPLE_SQL__PATH_ERROR_MSG = "请检查脚本路径(注意路径中的正反斜杠与页面提示保持一致！";
}
