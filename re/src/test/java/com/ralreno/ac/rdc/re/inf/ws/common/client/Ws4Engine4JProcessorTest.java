/*
 * Checks the web service client's syntax check and test run for rule text, without starting the
 * demo platform. validateRuleSyntax returns null for text that compiles under the named engine,
 * infer or script, and a message otherwise. testScript returns the value of entryMethod or a fixed
 * failure message.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class Ws4Engine4JProcessorTest {

	private final Ws4Engine4J ws = new Ws4Engine4JProcessor();

	@Test
	void validateRuleSyntaxPassesGoodTextAndReportsBadTextForBothEngines() {
		String goodDrl = "package p;\nrule \"r\"\nwhen\n$s : String()\nthen\nSystem.out.println($s);\nend\n";

		assertNull(ws.validateRuleSyntax("infer", goodDrl));
		// The text parses, but NoSuchType is no known class, so compiling fails and a message
		// comes back.
		assertNotNull(ws.validateRuleSyntax("infer", "package p;\nrule \"r\"\nwhen\nNoSuchType()\nthen\nend\n"));
		assertNull(ws.validateRuleSyntax("script", "def entryMethod(Map p) { true }"));
		assertNotNull(ws.validateRuleSyntax("script", "def entryMethod(Map p) { "));
		// Null text is answered with the resource read failure message.
		assertEquals("规则资源读取失败", ws.validateRuleSyntax("infer", null));
	}

	@Test
	void testScriptReturnsTheEntryMethodResultOrTheFailureMessage() {
		// p.fail reads a map key, and a missing key gives null, so only the second call throws.
		String script = "def entryMethod(Map p) { if (p.fail) throw new RuntimeException('boom'); p.name + '!' }";

		assertEquals("tom!", ws.testScript(script, Collections.singletonMap("name", "tom")));
		assertEquals("脚本执行失败", ws.testScript(script, Collections.singletonMap("fail", true)));
	}

}
