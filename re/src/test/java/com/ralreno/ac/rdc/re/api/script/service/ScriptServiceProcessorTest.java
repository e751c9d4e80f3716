/*
 * Reads V000000001's script text and its input rows for S000000001 through ScriptServiceProcessor,
 * using either a pooled connection or a connection the caller passes. The input query takes
 * ADMINCODE from its configuration and LOGINNO from the caller's loginNo, so crm600 yields the
 * rows 0000 and crm600. Tests that change the parameter or data source tables set them back in
 * finally.
 */
package com.ralreno.ac.rdc.re.api.script.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralreno.ac.rdc.re.DemoPlatform;
import com.ralreno.ac.rdc.re.api.common.database.DB4BusiUtils;
import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.script.ScriptService;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * S000000001's script V000000001 has a data source: a SQL template
 * ... in ({ADMINCODE}, {LOGINNO}) with a static ADMINCODE and a dynamic LOGINNO (loginNo).
 */
class ScriptServiceProcessorTest {

	@BeforeAll
	static void start() throws Exception {
		DemoPlatform.start();
	}

	@Test
	void scriptTextAndInputParametersFromThePoolOrTheCallersConnection() throws Exception {
		ScriptService script = new ScriptServiceProcessor("S000000001");
		Map<String, Object> params = Collections.<String, Object>singletonMap("loginNo", "crm600");

		// Rows come back as maps with camel-cased column names, which userCodes reads as userCode.
		List<Map> pooled = script.getScriptInParams(params);
		List<Map> own;
		try (Connection conn = DB4PlatUtils.getConnection()) {
			own = new ScriptServiceProcessor("S000000001").getScriptInParams(conn, params);
		}

		assertTrue(script.getScriptText().contains("def entryMethod(Map param)"));
		assertEquals(List.of("0000", "crm600"), userCodes(pooled));
		assertEquals(List.of("0000", "crm600"), userCodes(own));
	}

	@Test
	void aDynamicParameterMissingFromTheCallersValuesIsRefused() throws Exception {
		ScriptSysException refused = assertThrows(ScriptSysException.class,
				() -> new ScriptServiceProcessor("S000000001").getScriptInParams(Collections.<String, Object>emptyMap()));

		// The message names the missing dynamic parameter.
		assertEquals("客户端参数中未发现动态参数【loginNo】.", refused.getMessage());
	}

	@Test
	void aTemplateWhosePlaceholdersOutnumberTheEnabledParametersIsRefused() throws Exception {
		String status = "update bre_rule_script_ds_params set status = ? where script_code = ? and param_en_name = ?";
		// Disabling ADMINCODE leaves one enabled parameter for two placeholders, and the message
		// quotes both counts.
		DemoPlatform.execute(status, "0", "V000000001", "ADMINCODE");
		try {
			ScriptSysException refused = assertThrows(ScriptSysException.class, () -> new ScriptServiceProcessor("S000000001")
					.getScriptInParams(Collections.<String, Object>singletonMap("loginNo", "crm600")));

			assertTrue(refused.getMessage().contains("(2) 与 参数配置中【启用状态的参数】个数(1)不相等"));
		} finally {
			DemoPlatform.execute(status, "1", "V000000001", "ADMINCODE");
		}
	}

	@Test
	void theCallersValuesAreBoundAsTheyAreNotWrittenIntoTheSql() throws Exception {
		// The value is bound as a parameter, so crm\600 matches no user, and neither does the
		// number 600. Only the 0000 row from the static parameter remains.
		List<Map> backslash = new ScriptServiceProcessor("S000000001")
				.getScriptInParams(Collections.<String, Object>singletonMap("loginNo", "crm\\600"));
		List<Map> number = new ScriptServiceProcessor("S000000001")
				.getScriptInParams(Collections.<String, Object>singletonMap("loginNo", 600));

		assertEquals(List.of("0000"), userCodes(backslash));
		assertEquals(List.of("0000"), userCodes(number));
	}

	@Test
	void aProcedureDataSourceGetsItsTextValuesThroughThePoolOrTheCallersConnection() throws Exception {
		String ds = "update bre_rule_script_ds set ds_type = ?, sql_text = ? where ds_id = ?";
		Map<String, Object> params = Collections.<String, Object>singletonMap("loginNo", "crm600");
		// Type 1 turns D000000001 into a call of the procedure sys_user_list. The static
		// DB4BusiUtils connection is set while both paths run.
		DemoPlatform.execute(ds, "1", "sys_user_list", "D000000001");
		try (Connection conn = DB4PlatUtils.getConnection()) {
			DB4BusiUtils.setConnection(conn);

			assertEquals(List.of("0000", "crm600"), userCodes(new ScriptServiceProcessor("S000000001").getScriptInParams(params)));
			assertEquals(List.of("0000", "crm600"), userCodes(new ScriptServiceProcessor("S000000001").getScriptInParams(conn, params)));
		} finally {
			DB4BusiUtils.setConnection(null);
			// Puts back type 0 and the SQL template this class relies on.
			DemoPlatform.execute(ds, "0", "select t.user_code, t.user_name from sys_user t where t.user_code in ({ADMINCODE}, {LOGINNO})"
					+ " order by t.user_code", "D000000001");
		}
	}

	/**
	 * Keeps row order, so the expected lists follow the order by in the query.
	 */
	private static List<String> userCodes(List<Map> rows) {
		List<String> codes = new ArrayList<String>();
		for (Map row : rows) {
			codes.add((String) row.get("userCode"));
		}
		return codes;
	}

}
