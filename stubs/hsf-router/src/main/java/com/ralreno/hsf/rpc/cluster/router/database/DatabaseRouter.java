/*
 * Stand-in for the database router of the maker's RPC framework, which no registry serves.
 * It only maps a route key and route value to a database id through the routing table
 * database-router.properties on the classpath (lines of the form <routeKey>.<routeValue>=<dbId>).
 */
package com.ralreno.hsf.rpc.cluster.router.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DatabaseRouter {

	private static final Properties ROUTES = new Properties();

	static {
		try (InputStream in = DatabaseRouter.class.getClassLoader().getResourceAsStream("database-router.properties")) {
			if (in != null) {
				ROUTES.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("routing table database-router.properties can't be read", e);
		}
	}

	public DatabaseRouter() {
	}

	/**
	 * The database id the routing table gives this key and value, or null where none matches.
	 */
	public static String calcDbId(String routeKey, String routeValue) {
		return ROUTES.getProperty(routeKey + "." + routeValue);
	}

}
