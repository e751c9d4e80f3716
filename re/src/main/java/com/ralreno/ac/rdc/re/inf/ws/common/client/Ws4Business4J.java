/*
 * Refreshes a rule's status and cached rules or scenarios per domain, each returning a string.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.client;

public interface Ws4Business4J {

	public String flushRuleStatus(String ruleGuid, String status);
	

	public String flushCacheRule(String ruleGuid,String domain);
	

	public String flushCacheScenario(String domain);
}
