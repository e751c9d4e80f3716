/*
 * Defines the strings that name what a request targets. Because they are Strings, callers must
 * compare them with equals rather than ==.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.dd;

public class RequestTarget {

	/**
	 * 场景
	 */
	public static final String SCENARIO = "scenario";

	/**
	 * 逻辑粒子，可能是一个事实，类，函数，表达式
	 */
	public static final String RULE = "rule";

	/**
	 * 业务
	 */
	public static final String BUSINESS = "business";

}
