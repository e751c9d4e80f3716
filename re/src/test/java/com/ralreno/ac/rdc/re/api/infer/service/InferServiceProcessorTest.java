/*
 * Builds the rule source for S000000002 from the srl tables, compiles it in an infer engine and
 * fires it over two Person facts. The test checks both the generated text and what firing does.
 * The rule reports its match by putting tom under matched in the map given as the apiUserData
 * global.
 */
package com.ralreno.ac.rdc.re.api.infer.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralreno.ac.rdc.re.DemoPlatform;
import com.ralreno.ac.rdc.re.api.EngineFactory;
import com.ralreno.ac.rdc.re.api.infer.InferEngine;
import com.ralreno.ac.rdc.re.api.infer.test.Person;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InferServiceProcessorTest {

	@BeforeAll
	static void start() throws Exception {
		DemoPlatform.start();
	}

	@Test
	void theSourceBuiltFromTheSrlTablesCompilesAndFires() throws Exception {
		String source = new InferServiceProcessor("S000000002").getSource();
		InferEngine engine = EngineFactory.getInferEngineInstance();
		// The text is parsed as a rule_string resource and added before compilePackages, whose
		// result fire runs.
		engine.addRuleResource(engine.getRuleResource(source, "rule_string"));
		Map<String, Object> userData = new HashMap<String, Object>();
		// The global map must be in place before firing so the rule's action has somewhere to
		// write.
		engine.getDefaultGlobal().put("apiUserData", userData);
		Person tom = new Person();
		tom.setName("tom");
		tom.setAge(30);
		Person jack = new Person();
		jack.setName("jack");
		jack.setAge(40);
		engine.insertObject(tom);
		engine.insertObject(jack);

		engine.fire(engine.compilePackages());

		assertTrue(source.startsWith("package com.ralreno.ac.demo;"));
		// The generated source uses \n line breaks, which these contains checks depend on.
		assertTrue(source.contains("declare Adult\nname : String\nage : int\nend"));
		assertTrue(source.contains("function String greet(String name){"));
		assertTrue(source.contains("salience 10\n"));
		// The disabling attribute has status 0, so it is left out and the rule fires.
		assertFalse(source.contains("enabled"));
		assertEquals(tom, userData.get("matched"));
	}

}
