package com.ralreno.ac.rdc.re;

import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.common.service.InitService;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * The rule platform's demo database (scripts/start-mariadb.sh) with the caches that
 * InitService.init() loads, once per test JVM.
 */
public final class DemoPlatform {

	private static boolean started;

	private DemoPlatform() {
	}

	public static synchronized void start() {
		if (!started) {
			new InitService().init();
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
