/*
 * Shared string constants: the digits "1" and "0", plus the key names conn, contextData,
 * serviceType and province.
 */
package com.ralreno.ac.rdc.re.api.common.util;

/**
 * 
 * 
 * @ClassName: Constants
 * @Description: 常量
 *
 */
public class Constants {

	public final static String one = "1";
	public final static String zero = "0";
	public final static String conn = "conn";
	public final static String contextData = "contextData";
	public final static String serviceType = "serviceType";
	public final static String province = "province";
	
}
