package com.ralreno.ac.rdc.re.api.sql.exception;

/** 脚本异常码错误码 */

public class ScriptExceptionCode {

	/** 获取技术侧正常规则不存在错误码 */
	public static final String TECH_SIDE_NOT_EXIST = "RE-7000";

	/** 获取技术侧正常规则不存在 */
	public static final String TECH_SIDE_NOT_EXIST_MSG = "未找到技术侧对象";

	/** 获取业务侧规则不存在错误码 */
	public static final String BUSI_SIDE_NOT_EXIST = "RE-7001";

	/** 获取业务侧规则不存在 */
	public static final String BUSI_SIDE_NOT_EXIST_MSG = "未找到业务侧对象";

	/** 获取映射元素错误码 */
	public static final String ELEMENT_ERROR = "RE-7002";

	/** 获取映射元素错误 */
	public static final String ELEMENT_ERROR_MSG = "业务规则获取映射元素失败";

	/** 获取映射元素错误码 */
	public static final String ELEMENT_NOT_EXIST = "RE-7003";

	/** 获取映射元素错误 */
	public static final String ELEMENT_NOT_EXIST_MSG = "业务侧和技术侧关联的元素不存在";

	/** 获取脚本完整源码错误码 */
	public static final String FULL_SOURCE_ERROR = "RE-7004";

	/** 获取脚本完整源码错误 */
	public static final String FULL_SOURCE_ERROR_MSG = "获取脚本完整源码失败";

	/** 获取脚本动态入参数据源错误码 */
	public static final String DATASOURCE_ERROR = "RE-7005";

	/** 获取脚本动态入参数据源错误 */
	public static final String DATASOURCE_ERROR_MSG = "获取脚本动态入参数据源失败";

	/** 脚本动态入参数据源内容为空 */
	public static final String DATASOURCE_CONTEXT_NULL = "RE-7006";

	/** 脚本动态入参数据源内容为空 */
	public static final String DATASOURCE_CONTEXT_NULL_MSG = "脚本动态入参数据源内容为空";

	/** 获取脚本动态入参数据源参数错误码 */
	public static final String DATASOURCE_PARAMS_ERROR = "RE-7007";

	/** 获取脚本动态入参数据源参数错误 */
	public static final String DATASOURCE_PARAMS_ERROR_MSG = "获取脚本动态入参数据源参数失败";

	/** 场景执行错误码 */
	public static final String SCENARIO_SCRIPT_EXEC_ERROR = "RE-7008";

	/** 场景执行错误 */
	public static final String SCENARIO_SCRIPT_EXEC_ERROR_MSG = "场景执行失败";

	/** 获取方法参数失败错误码 */
	public static final String METHOD_SELF_PARAMS_EXEC_ERROR = "RE-7009";

	/** 获取方法参数失败错误 */
	public static final String METHOD_SELF_PARAMS_EXEC_ERROR_MSG = "获取脚本自带方法参数失败";

	/** 缺少方法参数错误码 */
	public static final String MISSING_METHOD_PARAMS = "RE-7010";

	/** 缺少方法参数错误 */
	public static final String MISSING_METHOD_PARAMS_MSG = "缺少脚本方法参数";

}
