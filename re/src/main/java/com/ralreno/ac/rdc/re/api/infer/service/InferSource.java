/*
 * Turns the map built by InferServiceProcessor into rule-language text by plain string
 * concatenation. getSrlSource writes the sections in this order: a package line, import lines, two
 * fixed globals, stored globals, declare blocks for boms, functions, then rule...when...then...end
 * blocks. Each section comes from its own builder, and the list builders call a single-item
 * builder for each entry. Values are appended as found, so a null value prints as the text "null".
 */
package com.ralreno.ac.rdc.re.api.infer.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
获取规则元素的源代码

 */
public class InferSource {

	/**
	 * 获取规则的Bom的源代码片断
	 */
	@SuppressWarnings("unchecked")
	public static String getBomSource(List<Map> boms) {
		// A newline goes before each bom, so consecutive declare...end blocks land on separate
		// lines.
		StringBuffer sb = new StringBuffer();
		Map bom = null;

		for (int i = 0; i < boms.size(); i++) {
			bom = boms.get(i);
			sb.append("\n");
			sb.append(getSingleBomSource(bom));
		}
		return sb.toString();
	}

	/**
	 * 获取单个Bom的源代码
	 */
	@SuppressWarnings("unchecked")
	public static String getSingleBomSource(Map bom) {
		StringBuffer sb = new StringBuffer();
		sb.append("declare");
		sb.append(" ");
		sb.append(bom.get("enName"));
		sb.append("\n");

		// The attributes list must be present; a missing one throws NullPointerException.
		List bomItems = (List) bom.get("attributes");
		Map item = null;
		for (int i = 0; i < bomItems.size(); i++) {
			item = (Map) bomItems.get(i);
			sb.append(item.get("attrEnName"));
			sb.append(" : ");
			// collectionType "0" writes the scalar type, for example "age : int". Type "1" writes
			// "age : List". Any other value leaves nothing after the colon.
			if ("0".equals(item.get("collectionType"))) {
				sb.append(item.get("attrDataType"));
			} else if ("1".equals(item.get("collectionType"))) {
				sb.append("List");
			}
			sb.append("\n");
		}
		sb.append("end");
		return sb.toString();
	}

	/**
	 * 获取所有的函数源代码片段
	 */
	@SuppressWarnings("unchecked")
	public static String getFuncSource(List<Map> funcs) {
		StringBuffer sb = new StringBuffer();
		Map func = null;

		for (int i = 0; i < funcs.size(); i++) {
			sb.append("\n");
			func = funcs.get(i);
			sb.append(getSingleFuncSource(func));
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public static String getSingleFuncSource(Map func) {
		List funcItemList = (List) func.get("attributes");
		String funcBody = (String) func.get("funcBody");
		StringBuffer sb = new StringBuffer();
		sb.append("function ");

		sb.append(func.get("returnType") + " ");
		sb.append(func.get("enName"));
		sb.append("(");
		Map item = null;
		if (funcItemList != null) {
			for (int i = 0; i < funcItemList.size(); i++) {
				item = (Map) funcItemList.get(i);
				sb.append(item.get("paramDataType") + " ");
				sb.append(item.get("paramName"));
				// The separator goes only between parameters, so two parameters give "String a ,
				// int b".
				if (i < (funcItemList.size() - 1)) {
					sb.append(" , ");
				}
			}
		}
		sb.append("){\n");
		// A null body yields empty braces: "){\n}".
		if (funcBody != null) {
			sb.append(funcBody);
			sb.append("\n");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 获取服务的引用包的源代码片断
	 */
	@SuppressWarnings("unchecked")
	public static String getSrlImportsSource(List<Map> imports) {
		StringBuffer sb = new StringBuffer();
		Map _import = null;
		// Each import ends with ";" but no newline, so two imports run together as "import
		// a.B;import c.D;" on one line.
		for (int i = 0; i < imports.size(); i++) {
			_import = imports.get(i);
			sb.append("import");
			sb.append(" ");
			sb.append(_import.get("className") + ";");
		}
		return sb.toString();
	}

	/**
	 * 获取服务的全局变量源代码片断
	 */
	@SuppressWarnings("unchecked")
	public static String getSrlGlobalsSource(List<Map> globals) {
		StringBuffer sb = new StringBuffer();

		Map global = null;
		// Each global ends in ";" with no newline, like imports, giving for example "global
		// java.util.List out;".
		for (int i = 0; i < globals.size(); i++) {
			global = globals.get(i);
			sb.append("global");
			sb.append(" ");
			sb.append(global.get("className") + " ");
			sb.append(global.get("varName") + ";");
		}

		return sb.toString();
	}

	/**
	 * 获取服务的查询源代码片断，当前返回null
	 */
	public static String getSrlQueriesSource(List<Map> queries) {
		return null;
	}

	/**
	 * 获取服务的规则源代码片断
	 */
	@SuppressWarnings("unchecked")
	public static String getSrlRuleSource(List<Map> rules) {
		StringBuffer sb = new StringBuffer();
		Map rule = null;

		for (int i = 0; i < rules.size(); i++) {
			sb.append("\n");
			rule = rules.get(i);
			sb.append(getSingleSrlRuleSource(rule));
		}
		return sb.toString();
	}

	/**
	 * 获取服务的单个规则源代码片断
	 */
	@SuppressWarnings("unchecked")
	public static String getSingleSrlRuleSource(Map rule) {
		/**
		 * 如果属性值为int,value不加双引号
		 */
		List ruleAttrDataType_int = new ArrayList();
		// The type lists are rebuilt on every call and only the int and boolean lists are
		// consulted below.
		ruleAttrDataType_int.add("salience");
		ruleAttrDataType_int.add("duration");

		/**
		 * 如果属性值为text,value添加双引号
		 */
		List ruleAttrDataType_string = new ArrayList();
		ruleAttrDataType_string.add("date-effective");
		ruleAttrDataType_string.add("date-expires");
		ruleAttrDataType_string.add("activation-group");
		ruleAttrDataType_string.add("ruleflow-group");
		ruleAttrDataType_string.add("agenda-group");

		/**
		 * 如果属性值为boolean,value不加双引号
		 */
		List ruleAttrDataType_boolean = new ArrayList();
		ruleAttrDataType_boolean.add("no-loop");
		ruleAttrDataType_boolean.add("lock-on-active");
		ruleAttrDataType_boolean.add("auto-focus");
		ruleAttrDataType_boolean.add("enabled");

		StringBuffer sb = new StringBuffer();
		List ruleAttrList = (List) rule.get("attributes");
		// The rule name is always quoted, so names containing spaces stay one token.
		sb.append("rule " + "\"" + rule.get("ruleEnName") + "\"");
		sb.append("\n");

		Map attr = null;
		for (int i = 0; i < ruleAttrList.size(); i++) {
			attr = (Map) ruleAttrList.get(i);

			String attrName = (String) attr.get("ruleAttrName");
			String attrValue = (String) attr.get("ruleAttrValue");
			String status = (String) attr.get("status");

			// Only status "0" hides an attribute; a null or any other status is written out.
			if ("0".equals(status))
				continue;

			// Names in the int or boolean lists are written bare, for example "salience 10". Every
			// other name is quoted, for example agenda-group "g1", including names found in
			// neither list.
			if (ruleAttrDataType_int.contains(attrName)
					|| ruleAttrDataType_boolean.contains(attrName)) {
				sb.append(attrName);
				sb.append(" ");
				sb.append(attrValue);
				sb.append("\n");
			} else {
				sb.append(attrName);
				sb.append(" ");
				sb.append("\"" + attrValue + "\"");
				sb.append("\n");
			}
		}

		sb.append("when");
		sb.append("\n");
		// A null left-hand side leaves an empty when section, but the newline after it is still
		// written.
		if (rule.get("lhsSideSrcCode") != null)
			sb.append(rule.get("lhsSideSrcCode"));

		sb.append("\n");
		sb.append("then");
		sb.append("\n");
		if (rule.get("rhsSideSrcCode") != null)
			sb.append(rule.get("rhsSideSrcCode"));

		sb.append("\n");
		sb.append("end");
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * 获取服务的源代码
	 */
	@SuppressWarnings("unchecked")
	public static String getSrlSource(Map srl) {
		StringBuffer sb = new StringBuffer();

		// package
		sb.append("package ");
		// A missing package name is written literally as "package null;".
		sb.append(srl.get("package") + ";\n\n");

		// imports
		String imports = getSrlImportsSource((List) srl.get("imports"));
		// An empty string means the list had no entries, so that section and its trailing newline
		// are skipped.
		if (!"".equals(imports)) {
			sb.append(imports);
			sb.append("\n");
		}

		/**
		 * WebService调用时的结果集全局变量
		 */
		String wsGlobal = "global com.ralreno.ac.rdc.re.inf.ws.infer.resource.Result wsResult;//use for Webservice";
		/**
		 * api调用
		 */
		String apiGlobal = "global java.util.Map apiUserData;//use for api";
		
		// These two globals are written whatever the stored globals contain, and their names match
		// the InferVarible constants.
		sb.append("\n" + wsGlobal + "\n");
		sb.append(apiGlobal + "\n");
		

		// globals
		String globals = getSrlGlobalsSource((List) srl.get("globals"));
		if (!"".equals(globals)) {
			sb.append(globals);
			sb.append("\n");
		}

		// declares
		String boms = getBomSource((List) srl.get("boms"));
		if (!"".equals(boms)) {
			sb.append(boms);
			sb.append("\n");
		}

		// functions
		String funcs = getFuncSource((List) srl.get("functions"));
		if (!"".equals(funcs)) {
			sb.append(funcs);
			sb.append("\n");
		}

		// rules
		String rules = getSrlRuleSource((List) srl.get("atomRules"));
		if (!"".equals(rules)) {
			sb.append(rules);
			sb.append("\n");
		}

		return sb.toString();
	}

}
