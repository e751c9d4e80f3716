/*
 * Defines the string values that name the inference, table-calculation and script-calculation
 * engines.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.dd;

public class EngineType {

	/**
	 * 推理引擎
	 */
	public static String INFER = "infer";
	
	/**
	 * 表计算引擎
	 */
	public static String TABLE = "table";
	
	/**
	 * 脚本计算引擎
	 */
	public static String SCRIPT = "script";
	
 
}
