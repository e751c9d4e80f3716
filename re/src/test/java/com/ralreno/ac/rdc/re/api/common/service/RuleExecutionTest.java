/*
 * Runs the demo rules through CommonServiceProcessor by each entry point: service name, region,
 * group, single rule, SQL rule, and a JSON request to getMsgHelper. When nothing fails, result is
 * true. Otherwise result is a list of ResultBean for the failed rules only, and type is 1 when a
 * limit rule failed or 0 when only prompt rules did. Some tests put entries into the shared
 * ResourceContainer maps or edit a cached SQL rule, and they undo that in finally.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralreno.ac.rdc.re.DemoPlatform;
import com.ralreno.ac.rdc.re.api.bean.ResultBean;
import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.common.util.MBean;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;
import com.ralreno.ac.rdc.re.api.sql.service.SqlServiceProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rule execution through CommonServiceProcessor on the demo rules: the limit group of 测试服务 is
 * (S000000001 phone number)and(S000000003 SQL: login number exists), its prompt group
 * (S000000004 page size at most 10).
 */
class RuleExecutionTest {

	/**
	 * JUnit 5 builds a new test instance for each test method by default, so each test gets its
	 * own processor.
	 */
	private final CommonService service = new CommonServiceProcessor();

	@BeforeAll
	static void start() throws Exception {
		DemoPlatform.start();
	}

	@Test
	void aPassingMessageRunsBothGroupsAndPasses() {
		// Phone 13800000000, login crm600 and page size 5 satisfy S000000001, S000000003 and the
		// page size rule, so both groups pass and type stays 0.
		Map result = (Map) service.executeBusGroupScript("测试服务", message("13800000000", "crm600", "5", "A1", "2201"), null);

		assertEquals("0", result.get("type"));
		assertEquals(true, result.get("result"));
	}

	@Test
	void aBrokenLimitRuleStopsBeforeThePromptGroup() {
		// Phone 12345 breaks the limit group, and page size 20 would break the prompt rule. Only
		// E0001 comes back, which shows that a limit failure ends the run before the prompt group.
		Map result = (Map) service.executeBusGroupScript("测试服务", message("12345", "crm600", "20", "A1", "2201"), null);

		assertEquals("1", result.get("type"));
		List<ResultBean> failures = (List<ResultBean>) result.get("result");
		assertEquals(1, failures.size());
		assertEquals("E0001", failures.get(0).getReturnCode());
		assertEquals("手机号码格式不正确", failures.get(0).getReturnMsg());
	}

	@Test
	void aBrokenPromptRuleAloneGivesTypePrompt() {
		// With a valid phone only S000000004 fails on page size 20, so its code W0001 comes back
		// with type 0 and not type 1.
		Map result = (Map) service.executeBusGroupScript("测试服务", message("13800000000", "crm600", "20", "A1", "2201"), null);

		assertEquals("0", result.get("type"));
		assertEquals(Collections.singletonList("W0001"), codes(result.get("result")));
	}

	@Test
	void aRuleThatThrowsBecomesOneResultBeanWithItsCode() {
		// A null phone makes the rule throw. The error is turned into one ResultBean with the
		// rule's own code E0002 and type 1, instead of reaching the caller.
		Map result = (Map) service.executeBusGroupScript("测试服务", message(null, "crm600", "5", "A1", "2201"), null);

		assertEquals("1", result.get("type"));
		ResultBean failure = ((List<ResultBean>) result.get("result")).get(0);
		assertEquals("E0002", failure.getReturnCode());
		assertEquals("缺少手机号码", failure.getReturnMsg());
	}

	@Test
	void aNameWithoutServicePasses() {
		// An unknown service name has no groups to run, so the call passes and the map has no type
		// key at all.
		Map result = (Map) service.executeBusGroupScript("无此服务", message("12345", "crm600", "5", "A1", "2201"), null);

		assertEquals(true, result.get("result"));
		assertFalse(result.containsKey("type"));
	}

	@Test
	void normalModeReturnsEveryFailureAndFastModeOnlyTheFirst() {
		// Both phone 12345 and login nobody are bad. The normal-mode service collects E0001 and
		// E0003, while the fast-mode service stops at the first failure.
		MBean bad = message("12345", "nobody", "5", "A1", "2201");

		Map normal = (Map) service.executeBusGroupScript("测试服务", bad, null);
		Map fast = (Map) service.executeBusGroupScript("快速服务", bad, null);

		assertEquals(java.util.Arrays.asList("E0001", "E0003"), codes(normal.get("result")));
		assertEquals(Collections.singletonList("E0001"), codes(fast.get("result")));
	}

	@Test
	void theRegionalServiceTheGroupTheSingleScriptAndTheEntryPointRunTheSameRules() throws Exception {
		MBean bad = message("12345", "crm600", "5", "A1", "2201");
		MBean contextData = new MBean();
		contextData.setBody("PHONE_NO", "12345");

		// executeBusGroupDiffservScript takes the region id as a separate argument, and
		// executeScript takes the serviceInfo key with its _22 suffix. executeSignalScript gets
		// one rule code and a contextData whose body holds PHONE_NO directly rather than inside
		// BUSI_INFO.
		Map regional = (Map) service.executeBusGroupDiffservScript("测试服务", bad, null, "2201");
		Object group = service.executeScript("测试服务_22", bad, null);
		Object single = service.executeSignalScript("S000000001", Collections.singletonMap("contextData", contextData), null);

		assertEquals("1", regional.get("type"));
		assertEquals(Collections.singletonList("E0001"), codes(regional.get("result")));
		assertEquals(Collections.singletonList("E0001"), codes(group));
		assertEquals(Collections.singletonList("E0001"), codes(single));
	}

	@Test
	void sqlRuleComparesItsResultByMarkAndRefusesWhenDisabled() throws Exception {
		DruidDataSource platform = (DruidDataSource) DB4PlatUtils.getDataSource();

		// Q000000001 answers Y for an existing user code, and N with its code and message for an
		// unknown one. Q000000002 is answered with the disabled message even with no parameters
		// given.
		Map pass = service.executeSqlRule("Q000000001", new Object[] { "crm600" }, platform);
		Map fail = service.executeSqlRule("Q000000001", new Object[] { "nobody" }, platform);
		Map disabled = service.executeSqlRule("Q000000002", null, platform);

		assertEquals("Y", pass.get("RETURN_RS"));
		assertEquals("N", fail.get("RETURN_RS"));
		assertEquals("E0003", fail.get("RETURN_CODE"));
		assertEquals("操作工号不存在", fail.get("RETURN_MSG"));
		assertEquals("规则已停用", disabled.get("RETURN_MSG"));
	}

	@Test
	void getMsgHelperAnswersEachRuleInfoEntry() throws Exception {
		MBean request = message("13800000000", "nobody", "5", "A1", "2201");
		// The answer list keeps the order of RULE_INFO and maps each requested id to the rule it
		// stands for: Q000000001, then the group RG00000001. It echoes the requested id in
		// RETURN_ID. Login nobody makes both fail with E0003.
		request.setBody("RULE_INFO", com.alibaba.fastjson.JSON.parseArray("[{\"RULE_ID\":\"U000000001\"},{\"RULE_ID\":\"U000000002\"}]"));

		List<Map> answers = service.getMsgHelper(request.toString()).getBodyList("RULE_INFO");

		assertEquals("Q000000001", answers.get(0).get("RULE_ID"));
		assertEquals("N", answers.get(0).get("RETURN_RS"));
		assertEquals("E0003", answers.get(0).get("RETURN_CODE"));
		assertEquals("U000000001", answers.get(0).get("RETURN_ID"));
		assertEquals("RG00000001", answers.get(1).get("RULE_ID"));
		assertEquals("N", answers.get(1).get("RETURN_RS"));
		assertEquals("E0003", answers.get(1).get("RETURN_CODE"));
		assertEquals("U000000002", answers.get(1).get("RETURN_ID"));
	}

	@Test
	void aRuleGroupThatFailsWithAnErrorIsAnsweredByItsWarningAlone() throws Exception {
		// A null phone makes the group fail on an error rather than on a plain check, and the
		// request gets a single WARN answer.
		MBean request = message(null, "crm600", "5", "A1", "2201");
		request.setBody("RULE_INFO", com.alibaba.fastjson.JSON.parseArray("[{\"RULE_ID\":\"U000000002\"}]"));

		List<Map> answers = service.getMsgHelper(request.toString()).getBodyList("RULE_INFO");

		assertEquals(1, answers.size());
		assertEquals("WARN", answers.get(0).get("RETURN_RS"));
	}

	@Test
	void aMessageWithoutDbIdIsRoutedAndFallsBackToA1() throws Exception {
		MBean routed = message("13800000000", "crm600", "5", null, "2201");
		MBean unrouted = message("13800000000", "crm600", "5", null, "9999");
		// Closing and clearing every cached pool makes getMsgHelper build the routed pool anew.
		// Afterwards only busiDs_A2 is in the map.
		for (DruidDataSource pool : CommonServiceProcessor.DATASOURCEMAP.values()) {
			pool.close();
		}
		CommonServiceProcessor.DATASOURCEMAP.clear();
		routed.setBody("RULE_INFO", com.alibaba.fastjson.JSON.parseArray("[{\"RULE_ID\":\"U000000001\"}]"));

		service.getMsgHelper(routed.toString());
		// Region 2201 leads to a pool whose URL ends with connectTimeout=5000. Region 9999 has no
		// route and falls back to the plain database URL.
		DruidDataSource byRoute = new SqlServiceProcessor("S000000003", Collections.singletonMap("contextData", routed)).getDataSource();
		DruidDataSource fallback = new SqlServiceProcessor("S000000003", Collections.singletonMap("contextData", unrouted)).getDataSource();

		assertEquals(Collections.singleton("busiDs_A2"), CommonServiceProcessor.DATASOURCEMAP.keySet());
		assertTrue(byRoute.getUrl().endsWith("connectTimeout=5000"));
		assertEquals("jdbc:mariadb://127.0.0.1:3306/re", fallback.getUrl());
		byRoute.close();
		fallback.close();
	}

	@Test
	void groupsAreJoinedFromLeftToRightSoAnEarlyFailureCounts() throws Exception {
		// With phone 12345 and page size 5, only the first rule fails. Only E0001 comes back, so
		// the passing rules joined after it do not clear the early failure.
		limitGroup("(S000000001)and(S000000004)and(S000000004)");
		try {
			Object result = service.executeGroupScript("RG00000009",
					Collections.singletonMap("contextData", message("12345", "crm600", "5", "A1", "2201")));

			assertEquals(Collections.singletonList("E0001"), codes(result));
		} finally {
			limitGroup(null);
		}
	}

	@Test
	void aRuleFailingWithAnotherErrorThanAScriptErrorIsReportedAsAFailure() {
		// S000000009 sits inside the same parentheses as S000000001. Its failure comes back as a
		// ResultBean carrying the message, not as an exception.
		limitGroup("(S000000001andS000000009)");
		try {
			Map result = (Map) service.executeBusGroupScript("未配置服务", message("13800000000", "crm600", "5", "A1", "2201"), null);

			assertEquals("规则类型不能为空.", ((List<ResultBean>) result.get("result")).get(0).getReturnMsg());
		} finally {
			limitGroup(null);
		}
	}

	@Test
	void sqlRuleResultsAreComparedAsNumbersAndAFailingQueryIsReported() throws Exception {
		Map rule = ResourceContainer.sqlRuleInfo.get("Q000000001");
		// The cached rule row is changed in place, so a copy is taken first and written back in
		// finally.
		Map saved = new HashMap(rule);
		MBean message = message("13800000000", "crm600", "5", "A1", "2201");
		try {
			// a value of 2.5 is below the threshold 10
			rule.put("SQLRULE_VALUE", "select 2.5 from sys_user t where t.user_code = ?");
			// Under mark 2 with mark value 10, the value 2.5 passes. That holds only because the
			// two are compared as numbers: as text, "2.5" sorts after "10".
			rule.put("SQLRULE_MARK", "2");
			rule.put("SQLRULE_MARK_VALUE", "10");
			Map below = (Map) service.executeBusGroupScript("测试服务", message, null);
			Map belowAlone = service.executeSqlRule("Q000000001", new Object[] { "crm600" }, (DruidDataSource) DB4PlatUtils.getDataSource());
			// An unknown column makes the query itself fail, and the first ResultBean reports it
			// with a fixed prefix in its message.
			rule.put("SQLRULE_VALUE", "select no_such_column from sys_user t where t.user_code = ?");
			Map broken = (Map) service.executeBusGroupScript("测试服务", message, null);

			assertEquals(true, below.get("result"));
			assertEquals("Y", belowAlone.get("RETURN_RS"));
			assertTrue(((List<ResultBean>) broken.get("result")).get(0).getReturnMsg().startsWith("执行SQL失败"));
		} finally {
			rule.putAll(saved);
		}
	}

	/** Registers 未配置服务 (RG00000009, normal mode) with the given limit group; null removes it. */
	private static void limitGroup(String group) {
		if (group == null) {
			ResourceContainer.serviceInfo.remove("未配置服务_22");
			ResourceContainer.groupInfo.remove("RG00000009");
			return;
		}
		// Only flag 1 is set, so the service has a limit group and no prompt group.
		Map<String, String> serviceInfo = new HashMap<String, String>();
		serviceInfo.put("SERVICE_CODE", "RG00000009");
		serviceInfo.put("EXE_MODE", "1");
		ResourceContainer.serviceInfo.put("未配置服务_22", serviceInfo);
		ResourceContainer.groupInfo.put("RG00000009", Collections.singletonMap("1", group));
	}

	/** A request in the form of text2.txt; null leaves a field out. */
	static MBean message(String phone, String loginNo, String pageSize, String dbId, String regionId) {
		MBean message = new MBean();
		// DB_ID goes into the header only when given, so tests can leave data source routing to
		// REGION_ID.
		if (dbId != null) {
			message.getHeader().put("DB_ID", dbId);
		}
		Map opr = new com.alibaba.fastjson.JSONObject();
		opr.put("LOGIN_NO", loginNo);
		opr.put("REGION_ID", regionId);
		Map busi = new com.alibaba.fastjson.JSONObject();
		// A null phone is stored as a null value under PHONE_NO rather than leaving the key out.
		busi.put("PHONE_NO", phone);
		busi.put("PAGE_SIZE", pageSize);
		message.setBody("OPR_INFO", opr);
		message.setBody("BUSI_INFO", busi);
		return message;
	}

	/** The codes of the ResultBeans in a result list, which holds the failed rules alone. */
	private static List<String> codes(Object result) {
		List<String> codes = new ArrayList<String>();
		// The cast fails on a passing result such as Boolean true, so this is only called where
		// failures are expected.
		for (ResultBean bean : (List<ResultBean>) result) {
			codes.add(bean.getReturnCode());
		}
		return codes;
	}

}
