/*
 * Holds the two codes that say where dynamic input parameters come from.
 */
package com.ralreno.ac.rdc.re.api.script.resource.dd;

public class MethodInParamProvider {
	public static final String RULE_PLATFORM = "1";//动态入参从规则平台获取
	public static final String CLIENT = "0";//动态入参从客户端获取
}
