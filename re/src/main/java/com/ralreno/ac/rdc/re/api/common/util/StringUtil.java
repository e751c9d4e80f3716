/*
 * Static string helpers plus a small boolean-expression evaluator. The path helpers find the
 * deployed WEB-INF/classes and META-INF folders from where InitService was loaded. The user-group
 * helpers parse semicolon-separated key:value lists, and the SQL helpers build placeholder lists
 * and operators. Only the evaluator needs an instance: parseCondition tokenizes the text, getValue
 * collapses innermost parenthesised groups into Booleans, and getParenthesesValue folds what
 * remains.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import com.ralreno.ac.rdc.re.api.common.service.InitService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public final class StringUtil {
	private final static Log logger = LogFactory.getLog(StringUtil.class);
	/**
	 * Turns inputstring back into bytes with encode, or with the platform default charset when
	 * encode is null, and decodes those bytes as GB2312; a null input, or an unsupported charset
	 * (which is logged), yields null.
	 */
	public static String getChineseString(String inputstring, String encode) {
		String retStr = null;
		if (inputstring == null) {
			return null;
		}
		String gb2312Encoding = "gb2312";
		try {
			if (encode != null)
				retStr = new String(inputstring.getBytes(encode),
						gb2312Encoding);
			else
				retStr = new String(inputstring.getBytes(), gb2312Encoding);
			return retStr;

		} catch (UnsupportedEncodingException e) {
			logger.error("Can't transfer to " + gb2312Encoding, e);
			return null;
		}

	}
	/**
	 * ISO-8859-1 maps chars 0-255 one-to-one to bytes, so the original bytes are recovered before
	 * the GB2312 decode.
	 */
	public static String getChineseString(String inputstring) {
		return getChineseString(inputstring, "ISO-8859-1");
	}
	
	public static String getCurrentContainerFolder() {
		return getCurrentContainerFolder(false);
	}
	/**
	 * Strips flag once from the end, e.g. "a,b," with "," gives "a,b"; other text comes back
	 * unchanged.
	 */
	public static String removeLastCharacter(String oldString, String flag){
		if (oldString.endsWith(flag))
			return oldString.substring(0, oldString.length() - flag.length());
		else
			return oldString;
	}
	public static String removeStartCharacter(String oldString, String flag){
		if (oldString.startsWith(flag))
			return oldString.substring(flag.length(), oldString.length());
		else
			return oldString;
	}
	/**
	 * Cuts the code-source file path just after WEB-INF/classes/, falling back to WEB-INF/lib/,
	 * which is rewritten to WEB-INF/classes/; e.g. /app/WEB-INF/lib/x.jar gives
	 * /app/WEB-INF/classes/, or /app/WEB-INF/classes with isRemoveLastChar.
	 */
	public static String getCurrentContainerFolder(boolean isRemoveLastChar) {
		String path = InitService.class.getProtectionDomain().getCodeSource()
				.getLocation().getFile();
		String flag = "WEB-INF/classes/";
		int index = path.indexOf(flag);
		if (index < 0) {
			flag = "WEB-INF/lib/";
			index = path.indexOf(flag);
		}
		if (index >= 0)
			path = path.substring(0, index + flag.length());

		if (flag.equals("WEB-INF/lib/"))
			path = path.replace("WEB-INF/lib/", "WEB-INF/classes/");

		if (isRemoveLastChar && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);

		return path;
	}
	/**
	 * Same marker search, but cuts before the marker: /app/WEB-INF/classes/ gives /app/META-INF,
	 * and no marker gives "".
	 */
	public static String getMetaInfPath() {
		String path = InitService.class.getProtectionDomain().getCodeSource()
				.getLocation().getFile();
		String flag = "WEB-INF/classes/";
		int index = path.indexOf(flag);
		if (index < 0) {
			flag = "WEB-INF/lib/";
			index = path.indexOf(flag);
		}
		if (index >= 0){
			path = path.substring(0, index);
			return path + "META-INF";
		}
		else
			return "";
	}
	/**
	 * Only the array entries are trimmed; s is compared as given.
	 */
	public static boolean isStringArrayContainString(String[] array, String s){
		for (String value: array)
			if (value.trim().equals(s)){
				return true;
			}
		return false;
	}
	/**
	 * Pairs with removePreAndPostString: "a,b" becomes ",a,b," and back.
	 */
	public static String addPreAndPostString(String s){
		s = "," + s + ",";
		return s;
	}
	public static String removePreAndPostString(String s){
		
		if (s == null)
			return s;
		// Strips only when both ends carry a comma, so ",a" stays as is.
		if (s.startsWith(",") && s.endsWith(","))
			return s.substring(1, s.length() - 1);
		else
			return s;
	}
	/**
	 * Splits on ';' into key:value entries; NEXT_USER_x or NEXT_GROUP_x emits "Actionx:value", and
	 * a bare NEXT_USER or NEXT_GROUP emits the value alone. E.g. "NEXT_USER_2:tom;NEXT_GROUP:hr"
	 * gives "Action2:tom,hr", with ",<br>" as the separator when isHTML.
	 */
	public static String getNextUserGroup(String userGroups, boolean isHTML){
		if (userGroups == null)
			return null;
		String retStr = "";
		String[]strs = userGroups.split(";");
		for (String s: strs){
			int index = s.indexOf(":");
			// Entries with no colon, or a colon at position 0, are skipped.
			if (index > 0){
				String k = s.substring(0, index);
				String sa = "";
				if (k.startsWith("NEXT_USER")){
					if (k.startsWith("NEXT_USER_")){
						// 10 and 11 are the lengths of "NEXT_USER_" and "NEXT_GROUP_", leaving
						// only the suffix.
						sa = k.substring(10, k.length());
						retStr += "Action" + sa + ":" + s.substring(index + 1, s.length());
					}
					else{
						retStr += s.substring(index + 1, s.length());
					}
				}
				if (k.startsWith("NEXT_GROUP")){
					if (k.startsWith("NEXT_GROUP_")){
						sa = k.substring(11, k.length());
						retStr += "Action" + sa + ":" + s.substring(index + 1, s.length());
					}
					else{
						retStr += s.substring(index + 1, s.length());
					}
				}
				if (!retStr.endsWith(",")){
					if (isHTML)
						retStr += ",<br>";
					else
						retStr += ",";
				}

			}
		}
		if (isHTML)
			retStr = removeLastCharacter(retStr, ",<br>");
		else
			retStr = removeLastCharacter(retStr, ",");

		return retStr;
	}
	/**
	 * Tokens are matched case-sensitively: true/false in lowercase, AND/OR in uppercase.
	 */
	private String _true = "true";
	private String _false = "false";
	private String leftParentheses = "(";
	private String rightParentheses = ")";
	private String _and = "AND";
	private String _or = "OR";
	
	/**
	 * There is no operator precedence: "true OR false AND false" folds left to right as (true OR
	 * false) AND false, which gives false.
	 */
	public boolean parseCondition(String condition) {
		List symbolList = new ArrayList();
		symbolList = getSymbolList(condition, symbolList);
		boolean value = getValue(symbolList);
		return value;
	}
	/**
	 * Pairs the first ')' with the latest '(' so the innermost group is reduced to one Boolean,
	 * then rescans while parentheses remain. E.g. [(, true, AND, (, false, OR, true, ), )] becomes
	 * [(, true, AND, true, )] and then true.
	 */
	private boolean getValue(List symbolList) {
		List waitingLeftParenthesesList = new ArrayList();
		boolean value = false;
		int len = symbolList.size();
		for (int i = 0; i < len; i++) {
			if (symbolList.get(i).equals(leftParentheses)) {
				waitingLeftParenthesesList.add(i);
			} else if (symbolList.get(i).equals(rightParentheses)
					&& waitingLeftParenthesesList.size() > 0) {
				int lastLeftParenthesesIndex = (Integer) waitingLeftParenthesesList
						.get(waitingLeftParenthesesList.size() - 1);
				value = getParenthesesValue(symbolList,
						lastLeftParenthesesIndex + 1, i - 1);

				int j = 0;
				// Each pass removes at the same index while later elements shift left, deleting
				// '(' through ')'.
				for (j = lastLeftParenthesesIndex; j <= i; j++) {
					symbolList.remove(lastLeftParenthesesIndex);
				}

				i = i - j;
				len = len - j;
				symbolList.add(lastLeftParenthesesIndex, value);

				waitingLeftParenthesesList.remove(waitingLeftParenthesesList
						.size() - 1);
				// Restart evaluation on the reduced list while parentheses remain
				if (waitingLeftParenthesesList.size() != 0
						|| symbolList.contains(leftParentheses)) {
					return getValue(symbolList);
				}
			}
		}
		value = getParenthesesValue(symbolList, 0, symbolList.size() - 1);
		return value;
	}
	/**
	 * Folds the inclusive range using the last operator seen; the first Boolean seeds the result,
	 * any non-AND operator acts as OR, and a range with no Boolean yields false.
	 */
	private boolean getParenthesesValue(List symbolList, int beginValue,
			int endValue) {
		String operator = null;
		boolean value = false;
		boolean isFirstEnter = true;
		for (int i = beginValue; i <= endValue; i++) {
			Object symbol = symbolList.get(i);
			if (symbol instanceof Boolean) {
				if (isFirstEnter) {
					value = ((Boolean) symbol).booleanValue();
					isFirstEnter = false;
				} else if (operator != null) {
					if (operator.equals(_and)) {
						value = value && ((Boolean) symbol).booleanValue();
					} else {
						value = value || ((Boolean) symbol).booleanValue();
					}
				}
			} else if (symbol instanceof String) {
				operator = symbol + "";
			}
		}
		return value;
	}
	/**
	 * Matches one token at the start, appends it and recurses on the rest; unrecognized text ends
	 * tokenizing and is ignored. No spaces are needed, e.g. "(trueANDfalse)".
	 */
	private List getSymbolList(String condition, List symbolList) {
		int index = 0;
		if (condition != null)
			condition = condition.trim();
		if (condition.startsWith(_true)) {
			index = condition.indexOf(_true) + _true.length();
			symbolList.add(true);
		} else if (condition.startsWith(_false)) {
			index = condition.indexOf(_false) + _false.length();
			symbolList.add(false);
		} else if (condition.startsWith(leftParentheses)) {
			index = condition.indexOf(leftParentheses)
					+ leftParentheses.length();
			symbolList.add(leftParentheses);
		} else if (condition.startsWith(rightParentheses)) {
			index = condition.indexOf(rightParentheses)
					+ rightParentheses.length();
			symbolList.add(rightParentheses);
		} else if (condition.startsWith(_and)) {
			index = condition.indexOf(_and) + _and.length();
			symbolList.add(_and);
		} else if (condition.startsWith(_or)) {
			index = condition.indexOf(_or) + _or.length();
			symbolList.add(_or);
		} else
			return symbolList;
		condition = condition.substring(index, condition.length());
		return getSymbolList(condition, symbolList);
	}
	/**
	 * Three elements give "?,?,?"; an empty list gives "".
	 */
	public static String getSqlString(List list){
		String sql = "";
		for (int i = 0; i < list.size(); i++){
			sql = sql + "?,";
		}
		if (sql.endsWith(",")){
			sql = sql.substring(0, sql.length() - 1);
		}
		return sql;
	}
	/**
	 * Concatenates just the NEXT_USER and NEXT_GROUP values, with no separator or Action prefix:
	 * "NEXT_USER_2:tom;NEXT_GROUP:hr" gives "tomhr".
	 */
	public static String getOnlyNextUserGroup(String userGroups){
		if (userGroups == null)
			return null;
		String retStr = "";
		String[]strs = userGroups.split(";");
		for (int i = 0; i < strs.length; i++){
			int index = strs[i].indexOf(":");
			if (index > 0){
				String k = strs[i].substring(0, index);
				if (k.startsWith("NEXT_USER")){
					if (k.startsWith("NEXT_USER_")){
						retStr += strs[i].substring(index + 1, strs[i].length());						
					}
					else{
						retStr += strs[i].substring(index + 1, strs[i].length());
					}
				}
				if (k.startsWith("NEXT_GROUP")){
					if (k.startsWith("NEXT_GROUP_")){
						retStr += strs[i].substring(index + 1, strs[i].length());
					}
					else{
						retStr += strs[i].substring(index + 1, strs[i].length());
					}
				}
			}
		}
		return retStr;

	}
	/**
	 * Any other key, e.g. "xx", falls through to LIKE.
	 */
	public static String getConditionByString(String key){
		String bg = "bg";
		String be = "be";
		String lg = "lg";
		String le = "le";
		String eq = "eq";
		String ne = "ne";
		if (key.equals(bg))
			return ">";
		if (key.equals(be))
			return ">=";
		if (key.equals(lg))
			return "<";
		if (key.equals(le))
			return "<=";
		if (key.equals(eq))
			return "=";
		if (key.equals(ne))
			return "<>";
		return "LIKE";
	}
	/**
	 * Whitespace-only text such as "  " does not count as blank here.
	 */
	public static boolean isStrBlank(String text) {
		if (text == null || "".equals(text))
			return true;
		return false;
	}
}
