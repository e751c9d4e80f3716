package com.ralreno.ac.rdc.re.common;

/**
 * 客户端信息定义
 * 
 */
public class ClientInfo {
	// 域信息定义
	public static final String DOMAIN = "0001";
}
