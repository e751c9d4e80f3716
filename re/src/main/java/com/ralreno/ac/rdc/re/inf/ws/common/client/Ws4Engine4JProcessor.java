/*
 * Checks rule text with the inference engine or the Groovy engine chosen by engineType, and
 * test-runs a Groovy script's entryMethod; both report problems as returned strings instead of
 * throwing.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.client;

import com.ralreno.ac.rdc.re.api.EngineFactory;
import com.ralreno.ac.rdc.re.api.infer.InferEngine;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.inf.ws.common.dd.EngineType;

import groovy.lang.GroovyObject;

import org.drools.io.Resource;

public class Ws4Engine4JProcessor implements Ws4Engine4J {

	/**
	 * <pre>
	 * 规则语法校验。
	 * 	返回校验结果：null：表示校验通过；
	 * 				非null：表示校验失败原因
	 * 
	 * </pre>
	 */
	@Override
	public String validateRuleSyntax(String engineType, String ruleText) {

		// Stays null, meaning a pass, when engineType matches neither constant.
		String result = null;

		// 1. 判断规则需要什么类型的校验：是脚本校验  or 规则校验
		// 2. 判断具体类型后，在进行具体校验。

		if (engineType.equals(EngineType.INFER)) {

			InferEngine ie = EngineFactory.getInferEngineInstance();

			Resource rs = null;
			try {
				rs = ie.getRuleResource(ruleText, "rule_string");
			} catch (Exception e) {
				// Rule text that cannot become a resource returns the error at once, before
				// anything is added to the engine.
				return e.getMessage();
			}
			// The resource is added first so that validatePackage checks it.
			ie.addRuleResource(rs);

			result = ie.validatePackage();

		} else if (engineType.equals(EngineType.SCRIPT)) {

			GroovyEngine ge = EngineFactory.getGroovyEngineInstance();

			result = ge.compile(ruleText);

		}

		return result;
	}

	/**
	 * <pre>
	 * 脚本规则测试：调用脚本的entryMethod方法。
	 * 返回执行结果的字符串形式，结果为null时返回null；
	 * 脚本执行异常时返回异常信息。
	 * </pre>
	 */
	@Override
	public String testScript(String ruleText, Object inParams) {

		GroovyEngine ge = EngineFactory.getGroovyEngineInstance();

		String resultMsg = null;

		try {
			GroovyObject go = ge.getClassInstance(ruleText);

			Object result = ge.invokeClassMethod(go, "entryMethod", inParams);

			if (result != null) {
				resultMsg = result.toString();
			}
		} catch (ScriptSysException se) {
			// Only ScriptSysException is turned into a message; other exceptions still propagate.
			resultMsg = se.getMessage();
		}

		return resultMsg;
	}
}
