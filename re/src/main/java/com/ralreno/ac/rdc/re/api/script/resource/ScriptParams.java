/*
 * Holds the parameter-name constant for the script rule entry method.
 */
package com.ralreno.ac.rdc.re.api.script.resource;

public class ScriptParams {
	/*entryMethod: 执行方法(参数)
	 * 这里也就是执行脚本规则的入口参数：如果在【规则平台】配置了入口参数，则必须传递该参数*/
	public static final String ENTRY_METHOD_NAME = "entryMethod";
}
