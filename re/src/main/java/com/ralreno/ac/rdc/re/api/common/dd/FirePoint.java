/*
 * String codes for execution points of processing methods: body 0, before 1, after 2.
 */
package com.ralreno.ac.rdc.re.api.common.dd;

public class FirePoint {
	public static String BEFORE = "1";
	public static String BODY = "0";
	public static String AFTER = "2";
	/*
	 * 该类定义处理的方法BEFOR AFTER的执行点
	 */	
}
