/*
 * Assembles script source text from a script map: import lines from each "imports" entry's
 * "className", shared method code from each "methods" entry's "methodBody", and the "scriptBody"
 * text. getScriptSource calls the list builders, then joins the imports, a marked shared-methods
 * block and a marked business-logic block, leaving out any section whose text is empty.
 */
package com.ralreno.ac.rdc.re.api.script.util;

import java.util.List;
import java.util.Map;

public class ScriptSourceUtil {

	/**
	 * Emits one import statement; for example, className java.util.List gives "import
	 * java.util.List;\n".
	 */
	public static String getSingleImportSource(Map imports){
		StringBuffer sb = new StringBuffer();
		sb.append("import ");
		sb.append(imports.get("className").toString());
		sb.append(";\n");
		return sb.toString();
	}
	
	public static String getImportSource(List<Map> scriptImports){
		StringBuffer sb = new StringBuffer();
		Map imports = null;
		for(int i=0;i<scriptImports.size();i++){
			imports = scriptImports.get(i);
			sb.append(ScriptSourceUtil.getSingleImportSource(imports));
		}
		return sb.toString();
	}
	
	
	public static String getSingleMethodSource(Map scriptMethod){
		StringBuffer sb = new StringBuffer();
		sb.append(scriptMethod.get("methodBody").toString());
		sb.append("\n");
		return sb.toString();
	}
	
	public static String getMethodSource(List<Map> scriptMethods){
		StringBuffer sb = new StringBuffer();
		Map method = null;
		for(int i=0;i<scriptMethods.size();i++){
			method = scriptMethods.get(i);
			sb.append(ScriptSourceUtil.getSingleMethodSource(method));
		}
		return sb.toString();
	}
	
	public static String getScriptBody(Map script){
		return script.get("scriptBody").toString();
	}
	
	
	public static String getScriptSource(Map script){
		String scriptBody = script.get("scriptBody").toString();
		// Both lists are cast unchecked and must not be null, since the builders call size() on
		// them.
		List<Map> importList = (List<Map>)script.get("imports");
		List<Map> methodList = (List<Map>)script.get("methods");
		
		StringBuffer sb = new StringBuffer();
		
		String imports = ScriptSourceUtil.getImportSource(importList);
		
		// An empty import list yields "", so no import lines and no separating blank line appear.
		if(!"".equals(imports)){
			sb.append(imports);
			sb.append("\n");		 
		}	
		
		String methods = ScriptSourceUtil.getMethodSource(methodList);
		
		if(!"".equals(methods)){
			sb.append("/************** 公共方法脚本 ^开始 ************/");
			sb.append("\n\n");
			sb.append(methods);
			sb.append("\n");		
			sb.append("/************** 公共方法脚本 $结束 ************/");
			sb.append("\n\n");
		}
		
		// A non-empty body goes between begin and end markers, after any methods block.
		if(!"".equals(scriptBody)){
			sb.append("/************** 业务逻辑脚本 ^开始 ************/");
			sb.append("\n\n");
			if (scriptBody == null) {
				sb.append("");
			} else {
				sb.append(scriptBody);
			}
			sb.append("\n\n");
			sb.append("/************** 业务逻辑脚本 $结束 ************/");
			sb.append("\n\n");
		}
				
		return sb.toString();
	}
}
