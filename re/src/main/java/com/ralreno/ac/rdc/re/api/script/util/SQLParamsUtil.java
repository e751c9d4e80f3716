/*
 * Counts brace-wrapped alphanumeric placeholders in SQL text; every match counts, so "{a} and {a}"
 * gives 2, while "{}" gives 0.
 */
package com.ralreno.ac.rdc.re.api.script.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLParamsUtil {

	public static int getParamsCount(String sqlText){
		String regx="\\{[a-zA-Z0-9]+\\}";
		Pattern p=Pattern.compile(regx);
		Matcher m=p.matcher(sqlText);
		int matchCount=0;
		while (m.find()) {
			matchCount++;
		}
		return matchCount;
	}
	
}
