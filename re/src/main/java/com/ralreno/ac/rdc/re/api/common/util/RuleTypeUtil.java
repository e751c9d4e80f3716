/*
 * Maps the first letter of a code to a rule type: T to "10", L to "90", R to "91", V to "20".
 */
package com.ralreno.ac.rdc.re.api.common.util;

/**
 * 
 * @desc:规则类型判断
 */
public class RuleTypeUtil {
	public static String getRuleType(String techSideCode){
		char prefix=techSideCode.charAt(0);
		if('T'==prefix){
			return "10";
		}
		if('L'==prefix){
			return "90";
		}
		if('R'==prefix){
			return "91";
		}
		if('V'==prefix){
			return "20";
		}
		// The match is case-sensitive, so other letters return null; an empty string throws at
		// charAt.
		return null;
	}

}
