/*
 * Exercises the inference and Groovy engines and message field lookup directly. Each rule test
 * builds a DRL string, registers it as a rule resource, binds a collection as a global through
 * getDefaultGlobal before firing, then asserts what the rule consequences wrote into it. The last
 * two tests check how ParamService and MBean resolve body fields.
 */
package com.ralreno.ac.rdc.re.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralreno.ac.rdc.re.api.common.util.MBean;
import com.ralreno.ac.rdc.re.api.infer.InferEngine;
import com.ralreno.ac.rdc.re.api.infer.service.ParamService;
import com.ralreno.ac.rdc.re.api.infer.test.Person;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.inf.ws.infer.resource.InferBom;

import groovy.lang.Script;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The inference and Groovy engines as EngineFactory hands them out; no database.
 */
class EngineTest {

	@Test
	void factsInsertedBeforeFireMatchTheRuleAndReachTheGlobal() throws Exception {
		// Only tom has age 30, so rule1 fires once and stores his name under matched; jack at 40
		// does not match.
		String drl = "package com.ralreno.ac;\n"
				+ "import com.ralreno.ac.rdc.re.api.infer.test.Person;\n"
				+ "global java.util.Map apiUserData;\n"
				+ "rule \"rule1\"\nwhen\n$person:Person(age==30)\nthen\n"
				+ "apiUserData.put(\"matched\", $person.getName());\nend\n";
		InferEngine engine = EngineFactory.getInferEngineInstance();
		engine.addRuleResource(engine.getRuleResource(drl, "rule_string"));
		Map<String, Object> userData = new HashMap<String, Object>();
		// The global must be bound before fire, because the rule consequence calls put on
		// apiUserData.
		engine.getDefaultGlobal().put("apiUserData", userData);
		org.drools.rule.Package[] packages = engine.compilePackages();
		engine.insertObject(person("tom", 30));
		engine.insertObject(person("jack", 40));

		engine.fire(packages);

		assertEquals("tom", userData.get("matched"));
	}

	@Test
	void factsHandedToFireReachADefaultGlobalTheRuleUses() throws Exception {
		String drl = "package com.ralreno.ac;\n"
				+ "import com.ralreno.ac.rdc.re.api.infer.test.Person;\n"
				+ "global java.util.List seniors;\n"
				+ "rule \"senior\"\nwhen\n$p : Person(age >= 60)\nthen\nseniors.add($p.getName());\nend\n";
		InferEngine engine = EngineFactory.getInferEngineInstance();
		engine.addRuleResource(engine.getRuleResource(drl, "rule_string"));
		List<String> seniors = new ArrayList<String>();
		engine.getDefaultGlobal().put("seniors", seniors);

		// Facts go in through fire itself here; ann at 61 and cy at 80 pass age >= 60 while bob at
		// 59 does not.
		engine.fire(engine.compilePackages(), Arrays.<Object>asList(person("ann", 61), person("bob", 59), person("cy", 80)));

		// Sorting removes any dependence on the order in which matches fire.
		seniors.sort(null);
		assertEquals(Arrays.asList("ann", "cy"), seniors);
	}

	@Test
	void fireForBomBuildsDeclaredFactsFromAttributeMaps() throws Exception {
		// The flow of InferApiTest.fireWithBomTest: rule1 raises tom to 40, then rule2 sees both.
		String drl = "package com.ralreno.ac;\n"
				+ "global java.util.List fired;\n"
				+ "declare Person\nname : String\nage:int\nend\n"
				+ "rule \"rule1\"\nsalience 10\nwhen\n$person:Person(age==30)\nthen\n"
				+ "$person.setAge($person.getAge()+10);\nupdate( $person );\nend\n"
				+ "rule \"rule2\"\nwhen\n$person:Person(age==40)\nthen\n"
				+ "fired.add($person.getName());\nend\n";
		InferEngine engine = EngineFactory.getInferEngineInstance();
		engine.addRuleResource(engine.getRuleResource(drl, "rule_string"));
		List<String> fired = new ArrayList<String>();
		engine.getDefaultGlobal().put("fired", fired);
		org.drools.rule.Package[] packages = engine.compilePackages(engine.getRuleResources());

		// Ages are passed as strings such as "30", so rule1 can only match tom once they become
		// the declared int field.
		engine.fireForBom(packages, Arrays.asList(bom("tom", "30"), bom("jack", "40")));

		fired.sort(null);
		assertEquals(Arrays.asList("jack", "tom"), fired);
	}

	@Test
	void groovyStaticMethodAndScriptRun() throws Exception {
		GroovyEngine engine = EngineFactory.getGroovyEngineInstance();

		// add(2, 3) is invoked statically on the compiled Calc class and returns 5, boxed as an
		// Integer.
		Object sum = engine.invokeClassStaticMethod(
				engine.getClassInstance("class Calc { static int add(int a, int b) { a + b } }"), "add",
				new Object[] { 2, 3 });
		// The script gets one argument, "x", so running it returns args.length 1; twice(7) is
		// called later through runScript and yields 14.
		Script script = engine.parseScript(new String[] { "x" },
				"def twice(n) { n * 2 }\nreturn args.length");

		assertEquals(5, sum);
		assertEquals(1, script.run());
		assertEquals(14, engine.runScript(script, "twice", 7));
	}

	@Test
	void paramServiceFindsAnUndottedNameInANestedBodyNode() {
		MBean message = new MBean("{\"ROOT\":{\"HEADER\":{\"DB_ID\":\"A1\"},\"BODY\":{\"OPR_INFO\":{\"LOGIN_NO\":\"crm600\"},"
				+ "\"BUSI_INFO\":{\"PHONE_NO\":\"13800000000\",\"QUERY_TYPE\":\"0\"}}}}");
		StringBuffer path = new StringBuffer();

		// PHONE_NO has no dot, so the search descends into nested body nodes and records the node
		// it passed through, BUSI_INFO., in path.
		String phone = new ParamService().getValueWithoutPoint("PHONE_NO", message.getBody(), path, true);

		assertEquals("13800000000", phone);
		assertEquals("BUSI_INFO.", path.toString());
		assertEquals("crm600", message.getBodyStr("OPR_INFO.LOGIN_NO"));
		// NO_SUCH is missing under OPR_INFO, so the walk hits null before FIELD and returns null.
		assertNull(message.getBodyStr("OPR_INFO.NO_SUCH.FIELD"));
		// toString wraps the root under ROOT again, so reparsing keeps DB_ID A1 in the header.
		assertEquals("A1", new MBean(message.toString()).getDbId());
	}

	@Test
	void paramServiceDescendsWhenTheNameIsOnlyPartOfAKeyAtThisLevel() {
		// LinkedHashMap keeps BUSI_INFO before SERVICE_PHONE_NO, fixing the order the search sees.
		Map<String, Object> body = new java.util.LinkedHashMap<String, Object>();
		body.put("BUSI_INFO", java.util.Collections.singletonMap("PHONE_NO", "13800000000"));
		// SERVICE_PHONE_NO only contains PHONE_NO, and the assertion expects the nested BUSI_INFO
		// value, so a partial key match at this level does not count.
		body.put("SERVICE_PHONE_NO", "13900000000");

		assertEquals("13800000000", new ParamService().getValueWithoutPoint("PHONE_NO", body, new StringBuffer(), true));
	}

	private static Person person(String name, int age) {
		Person person = new Person();
		person.setName(name);
		person.setAge(age);
		return person;
	}

	private static InferBom bom(String name, String age) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("name", name);
		attributes.put("age", age);
		InferBom bom = new InferBom();
		bom.setName("Person");
		bom.setAttributes(attributes);
		return bom;
	}

}
