/*
 * Checks the in-memory caches in ResourceContainer that the demo platform start fills from the
 * rule tables, and how ResourceServiceImpl, UpdateThread and UpdateService read and refresh them.
 * The caches and tables are shared with every other test class that starts the same platform. Each
 * test that changes a row or a static field puts it back in finally, and reloads the caches where
 * it changed them.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralreno.ac.rdc.re.DemoPlatform;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;

import groovy.lang.GroovyObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InitServiceTest {

	@BeforeAll
	static void start() throws Exception {
		DemoPlatform.start();
	}

	@Test
	void initLoadsEveryCacheTheRuleJobsRead() {
		// serviceInfo is keyed by service name with a _22 suffix, while the other maps are keyed
		// by service, script, rule or data source code. For RG00000001, groupInfo holds the flag 1
		// limit group and the flag 0 prompt group.
		assertEquals("RG00000001", ResourceContainer.serviceInfo.get("测试服务_22").get("SERVICE_CODE"));
		assertEquals("0", ResourceContainer.serviceInfo.get("快速服务_22").get("EXE_MODE"));
		assertEquals("(S000000001)and(S000000003)", ResourceContainer.groupInfo.get("RG00000001").get("1"));
		assertEquals("(S000000004)", ResourceContainer.groupInfo.get("RG00000001").get("0"));
		assertTrue(ResourceContainer.scriptInfo.get("V000000001").contains("entryMethod"));
		assertNotNull(ResourceContainer.excutorInstance.get("V000000002"));
		assertEquals("V000000001", ResourceContainer.ruleInfo.get("S000000001"));
		assertEquals("PHONE_NO", ResourceContainer.paramInfo.get("S000000001"));
		assertEquals("50", ResourceContainer.ruleTypeInfo.get("S000000003"));
		assertEquals("1", ResourceContainer.lifeStatus.get("V000000001"));
		assertEquals("busiDs", ResourceContainer.sqlRuleInfo.get("Q000000001").get("SQLRULE_DSID"));
		assertEquals("A2", ResourceContainer.sqlRuleDataSourceInfo.get("busiDs_A2").get("DS_MARK"));
		// The key set is copied into a list in iteration order, so this requires the map to
		// iterate 1 before 2.
		assertEquals(Arrays.asList("1", "2"), new ArrayList<String>(ResourceContainer.sqlUniteServiceInfo.keySet()));
	}

	@Test
	void groupRowsWithoutServiceCodeAreLeftOut() throws Exception {
		// Group rows with a null service_code are added for both flags. getAllGroupInfo must skip
		// them rather than file them under a null key, and RG00000001's prompt group must stay
		// (S000000004).
		String row = "insert into bre_service_rule_group (service_code, rule_group, group_flag) values (null, ?, ?)";
		DemoPlatform.execute(row, "(S000000001)", "1");
		DemoPlatform.execute(row, "(S000000004)", "0");
		try {
			Map groups = new ResourceServiceImpl().getAllGroupInfo();

			assertFalse(groups.containsKey(null));
			assertEquals("(S000000004)", ((Map) groups.get("RG00000001")).get("0"));
		} finally {
			// Removing the rows again keeps later reloads in other tests from seeing them.
			DemoPlatform.execute("delete from bre_service_rule_group where service_code is null");
		}
	}

	@Test
	void aScriptFileThatCannotBeReadOrAnIntervalThatIsNoNumberIsAnError() throws Exception {
		// Interval is a private static field reached by reflection. A non-numeric value makes run
		// throw NumberFormatException, and the saved value goes back even when the assertion
		// fails.
		Field interval = UpdateThread.class.getDeclaredField("Interval");
		interval.setAccessible(true);
		Object configured = interval.get(null);
		interval.set(null, "one minute");
		try {
			assertThrows(NumberFormatException.class, () -> new UpdateThread().run());
		} finally {
			interval.set(null, configured);
		}
		// A script file that cannot be read surfaces as a RuntimeException from getScriptBody.
		assertThrows(RuntimeException.class, () -> new ResourceServiceImpl().getScriptBody("no-such-script.groovy"));
	}

	@Test
	void checkUpdateReloadsANewerScriptAndDropsARemovedService() throws Exception {
		String body = ResourceContainer.scriptInfo.get("V000000002");
		GroovyObject instance = ResourceContainer.excutorInstance.get("V000000002");
		String changed = "def entryMethod(Map param) { true }";
		// Moving update_date one day past its stored value makes the row newer than the cached
		// copy, so checkUpdate takes it as a change. The restore below uses the same statement, so
		// it moves the date on once more and is reloaded too.
		String later = "update bre_rule_script set script_body = ?, update_date = date_add(update_date, interval 1 day) where script_code = ?";
		DemoPlatform.execute(later, changed, "V000000002");
		DemoPlatform.execute("delete from bre_service where service_code = ?", "RG00000002");
		try {
			// After the check, V000000002 has the new text and a new GroovyObject. The deleted
			// service RG00000002 is gone from groupInfo and serviceUpdateInfo.
			new UpdateService().checkUpdate();

			assertEquals(changed, ResourceContainer.scriptInfo.get("V000000002"));
			assertNotSame(instance, ResourceContainer.excutorInstance.get("V000000002"));
			assertNull(ResourceContainer.groupInfo.get("RG00000002"));
			assertNull(ResourceContainer.serviceUpdateInfo.get("RG00000002"));
		} finally {
			DemoPlatform.execute(later, body, "V000000002");
			// Inserting the service row again and running checkUpdate a second time brings the
			// caches back to their start state. The asserts after finally prove that the old body
			// and RG00000002's prompt group are back.
			DemoPlatform.execute("insert into bre_service (id, service_name, service_code, service_desc, create_date, create_user, exe_mode, update_date)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?)", "2", "快速服务_22", "RG00000002", "号码查询校验(快速模式)",
					"2026-01-01 00:00:00", "admin", "0", "2026-01-01 00:00:00");
			new UpdateService().checkUpdate();
		}
		assertEquals(body, ResourceContainer.scriptInfo.get("V000000002"));
		assertEquals("(S000000004)", ResourceContainer.groupInfo.get("RG00000002").get("0"));
	}

}
