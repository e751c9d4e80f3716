/*
 * Reads rule, lifecycle, group and scenario metadata through CommonServiceProcessor and
 * ClientCommonDaoImpl from the demo tables. The demo data has six rules: four enabled, S000000005
 * disabled and S000000006 expired. The tests look rules up by life status, by rule code, by
 * technical code, by scenario and by business id, and check what unknown codes give.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralreno.ac.rdc.re.DemoPlatform;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDao;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDaoImpl;
import com.ralreno.ac.rdc.re.api.common.exception.RuleException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rule metadata read from the platform tables, with camel-cased keys.
 */
class RuleMetadataTest {

	private final CommonService service = new CommonServiceProcessor();

	@BeforeAll
	static void start() throws Exception {
		DemoPlatform.start();
	}

	@Test
	void rulesByLifeStatus() {
		// The counts add up: 6 rules are 4 enabled plus 1 disabled plus 1 expired.
		assertEquals(6, service.getRuleAll().size());
		assertEquals(4, service.getEnableRuleAll().size());
		assertEquals(List.of("S000000005"), codes(service.getDisableRuleAll()));
		assertEquals(List.of("S000000006"), codes(service.getExpiredRuleAll()));
	}

	@Test
	void oneRuleByItsCodeOrItsTechnicalSideCode() {
		Map rule = service.getRule("S000000001");
		Map byTechSide = service.getRuleByTechSideCode("V000000001");

		// getRule links the rule code to its technical code V000000001, and getRuleByTechSideCode
		// leads back from it.
		assertEquals("V000000001", rule.get("breRuleCode"));
		assertEquals("手机号码校验", rule.get("brmRuleName"));
		assertEquals("S000000001", byTechSide.get("brmRuleCode"));
		assertEquals("1", service.getLifecycle("S000000001").get("lifeCycle"));
		assertEquals("(S000000001)and(S000000003)", service.getGroupRule("RG00000001").get("ruleGroup"));
	}

	@Test
	void checkRuleStatusPassesAnEnabledRuleAndRefusesTheOthers() {
		// checkRuleStatus returns true for an enabled rule and throws a RuleException for the
		// others. Its error code tells them apart: RE-1001 disabled, RE-1002 expired, RE-1011
		// unknown.
		assertTrue(service.checkRuleStatus("S000000001"));
		assertEquals("RE-1001", assertThrows(RuleException.class, () -> service.checkRuleStatus("S000000005")).getErrorCode());
		assertEquals("RE-1002", assertThrows(RuleException.class, () -> service.checkRuleStatus("S000000006")).getErrorCode());
		assertEquals("RE-1011", assertThrows(RuleException.class, () -> service.checkRuleStatus("S999999999")).getErrorCode());
	}

	@Test
	void scenariosAndTheirRules() {
		assertEquals("号码查询", service.getScenarioByScenarioCode("SC00000001").get("scenarioName"));
		assertEquals("SC00000001", service.getScenarioByBusiId("B000000001").get("brmScenarioCode"));
		assertEquals(List.of("S000000001", "S000000003"), codes(service.getScenarioRulesByScenarioCode("SC00000001", "1")));
		// Looking up the scenario by its code or by its business id gives the same two rules.
		assertEquals(List.of("S000000001", "S000000003"), codes(service.getScenarioRulesByBusiId("B000000001", "1")));
	}

	@Test
	void anUnknownCodeGivesNullOrARuleException() {
		ClientCommonDao dao = new ClientCommonDaoImpl();

		// Single-row lookups answer null for an unknown code. getOneRuleInfo still returns an
		// object whose rule type is null, and the service and data source lookups throw a
		// RuleException.
		assertNull(dao.getPromtRule("S999999999"));
		assertNull(dao.getBrmByBre("V999999999"));
		assertNull(dao.getFilePathByBreId("V999999999"));
		assertNull(dao.getLifeStatus("V999999999"));
		assertNull(dao.getOneRuleInfo("S999999999").getRule_type());
		assertThrows(RuleException.class, () -> dao.getServiceInfo("无此服务_22"));
		assertThrows(RuleException.class, () -> dao.getOneServiceInfo("RG99999999"));
		assertThrows(RuleException.class, () -> dao.getDataSourceInfo("DS99999999"));
	}

	private static List<String> codes(List<Map> rules) {
		List<String> codes = new ArrayList<String>();
		for (Map rule : rules) {
			codes.add((String) rule.get("brmRuleCode"));
		}
		// Sorting makes the comparison independent of the order the query returns rows in.
		codes.sort(null);
		return codes;
	}

}
