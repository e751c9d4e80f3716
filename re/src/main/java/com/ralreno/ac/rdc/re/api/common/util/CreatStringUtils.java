package com.ralreno.ac.rdc.re.api.common.util;

import com.google.gson.Gson;

import java.util.List;

/**
 * 本类用于包装信息返回值的json串
 * @ClassName: CreatStringUtils 
 *
 */
public class CreatStringUtils {
	/**
	 * BEGIN opens three objects and END closes all three. Both are non-final statics, so any
	 * change affects every later call.
	 */
	public static String BEGIN = "{\"ROOT\":{\"HEADER\":{},\"BODY\":{\"RULE_INFO\":";
	public static String END = "}}}";
	/**
	 * 
	 *@Title: toMBeanString 
	 *@Description: list 转json
	 *@param list
	 *@return String
	 */
	public  String toMBeanString(List list) {
		Gson gson = new Gson();
		// An empty list gives {"ROOT":{"HEADER":{},"BODY":{"RULE_INFO":[]}}}.
		String middle = gson.toJson(list);
		StringBuffer sb = new StringBuffer();
		sb.append(BEGIN);
		sb.append(middle);
		sb.append(END);
		return sb.toString();
	}
}
