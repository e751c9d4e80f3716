/*
 * Checks rule syntax per engine type and runs test scripts.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.client;

public interface Ws4Engine4J {

	public String validateRuleSyntax(String engineType, String ruleText);

	public String testScript(String ruleText, Object inParams);

}
