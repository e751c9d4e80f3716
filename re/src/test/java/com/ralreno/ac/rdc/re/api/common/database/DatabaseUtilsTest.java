/*
 * Exercises the platform helper, the business helper and the connection-bound helper against the
 * demo platform database, which is started once for the class. DB4PlatUtils and DB4BusiUtils hold
 * a static connection, so tests that set one clear it to null in finally, after try-with-resources
 * has closed it. The tests cover prepared-statement queries, per-session state, queries that find
 * no rows and a MySQL-style procedure call.
 */
package com.ralreno.ac.rdc.re.api.common.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralreno.ac.rdc.re.DemoPlatform;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database helpers on the demo platform database: the business helpers are pointed at it too.
 */
class DatabaseUtilsTest {

	/**
	 * One placeholder for the user code and a single user_name column, which firstValue reads by
	 * index 1.
	 */
	private static final String USER_NAME = "select t.user_name from sys_user t where t.user_code = ?";

	@BeforeAll
	static void start() throws Exception {
		DemoPlatform.start();
	}

	@Test
	void executeQueryRunsThePreparedStatementWithItsParameters() throws Exception {
		// All three helpers share this one pooled connection, so every difference in their results
		// comes from the statements, not from the database.
		try (Connection conn = DB4PlatUtils.getConnection()) {
			DB4PlatUtils.setConnection(conn);
			DB4BusiUtils.setConnection(conn);
			DB4PlatUtils plat = new DB4PlatUtils();
			DB4BusiUtils busi = new DB4BusiUtils();
			DBbusiConnectionUtils given = new DBbusiConnectionUtils(conn);
			// Each helper keeps its own prepared statement for the same SQL text, and executeQuery
			// with that text runs it. Plat and busi share a connection yet bind crm600 and 0000,
			// and they get different names back.
			plat.prepareStatement(USER_NAME).setString(1, "crm600");
			busi.prepareStatement(USER_NAME).setString(1, "0000");
			given.prepareStatement(USER_NAME).setString(1, "crm600");

			assertEquals("营业员", firstValue(plat.executeQuery(USER_NAME)));
			assertEquals("系统管理员", firstValue(busi.executeQuery(USER_NAME)));
			assertEquals("营业员", firstValue(given.executeQuery(USER_NAME)));
		} finally {
			DB4PlatUtils.setConnection(null);
			DB4BusiUtils.setConnection(null);
		}
	}

	@Test
	void eachConnectionHelperRunsOnTheConnectionItWasGiven() throws Exception {
		try (Connection first = DB4PlatUtils.getConnection(); Connection second = DB4PlatUtils.getConnection()) {
			// User variables such as @caller live per database session. Giving each connection its
			// own value shows which connection a helper really used.
			first.createStatement().execute("set @caller = 'first'");
			second.createStatement().execute("set @caller = 'second'");
			DBbusiConnectionUtils firstCaller = new DBbusiConnectionUtils(first);
			DBbusiConnectionUtils secondCaller = new DBbusiConnectionUtils(second);

			// queryForListMap returns a list of row maps keyed by the column label, here caller.
			assertEquals("first", ((Map) firstCaller.queryForListMap("select @caller as caller").get(0)).get("caller"));
			assertEquals("second", ((Map) secondCaller.queryForListMap("select @caller as caller").get(0)).get("caller"));
		}
	}

	@Test
	void aQueryWithoutRowsGivesNullText() throws Exception {
		DataSource platform = DB4PlatUtils.getDataSource();
		// The helper built below with a null connection needs a database, so the platform pool is
		// set as the static data source of DBbusiConnectionUtils first.
		DBbusiConnectionUtils.setDataSource(platform);
		Object[] nobody = { "nobody" };

		// No sys_user row has the user code nobody, so each of the four query paths must answer
		// null, not an empty text or an exception.
		assertNull(new DB4PlatUtils().queryForString(USER_NAME, nobody));
		assertNull(new DB4BusiUtils().queryForString(USER_NAME, nobody));
		assertNull(new DBbusiConnectionUtils(null).queryForString(USER_NAME, nobody));
		assertNull(new DB4Tool().sqlQueryforStirng(USER_NAME, nobody, platform));
	}

	@Test
	void aMySqlProcedureGivesTheRowsOfItsResultSet() throws Exception {
		try (Connection conn = DB4PlatUtils.getConnection()) {
			DB4PlatUtils.setConnection(conn);
			// The call runs on the static platform connection. The rows come back as maps with
			// upper-case column names: 0000 first, then crm600.
			List<Map> rows = new DB4PlatUtils().callProcForListMapByMySQL("{ call sys_user_list(?,?,?)}", new Object[] { "crm600", "0000" });

			assertEquals(2, rows.size());
			assertEquals("0000", rows.get(0).get("USER_CODE"));
			assertEquals("营业员", rows.get(1).get("USER_NAME"));
		} finally {
			DB4PlatUtils.setConnection(null);
		}
	}

	/**
	 * Asserts at least one row, returns the first column of the first row and closes the result
	 * set either way.
	 */
	private static String firstValue(ResultSet rs) throws Exception {
		try (ResultSet rows = rs) {
			assertTrue(rows.next());
			return rows.getString(1);
		}
	}

}
