/*
 * Decodes trimmed Base64 text into a UTF-8 string; malformed input makes the JDK decoder throw
 * IllegalArgumentException.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import java.nio.charset.StandardCharsets;

/**
 * 配置文件及数据源表中的用户名、密码以 Base64 存放，使用前解码
 */
public class Base64 {

	public static String getFromBase64(String text) {
		return new String(java.util.Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}

}
