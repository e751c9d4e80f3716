package com.ralreno.ac.rdc.re;

import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.common.service.InitService;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * The rule platform's demo database (scripts/start-mariadb.sh) with the caches that
 * InitService.init() loads, once per test JVM, and the procedure sys_user_list(first, second, OUT
 * count), which lists the two users in code order.
 */
public final class DemoPlatform {

	private static boolean started;

	private DemoPlatform() {
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			new InitService().init();
			execute("create or replace procedure sys_user_list(in first_code varchar(32), in second_code varchar(32),"
					+ " out user_count int) select t.user_code, t.user_name from sys_user t"
					+ " where t.user_code in (first_code, second_code) order by t.user_code");
			started = true;
		}
	}

	/** Runs one statement on the platform database; tests that change demo rows put them back. */
	public static void execute(String sql, Object... params) throws Exception {
		try (Connection conn = DB4PlatUtils.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}

}
