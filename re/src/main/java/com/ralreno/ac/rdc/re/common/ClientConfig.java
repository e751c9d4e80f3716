/*
 * Reads cp4bre.properties through the thread context class loader once, during class
 * initialization, and exposes dbtype as an int and splitStr as a string for the rest of the
 * program.
 */
package com.ralreno.ac.rdc.re.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientConfig {

	private static final Log logger = LogFactory.getLog(ClientConfig.class);

	private static final String clientConfig = "cp4bre.properties";

	public static final int DBCONFIG;

	public static final String SPLITCONFIG;

	static {
		logger.info("try to get clientconfig ...");
		Properties p = new Properties();

		try {
			logger.info("loading connection pool configure file["
					+ clientConfig + "]...");
			InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(clientConfig);
			p.load(is);
			is.close();
			logger.info("loading connection pool configure file["
					+ clientConfig + "]...[SUCCESS]");
		} catch (IOException ioe) {
			logger.error("loading connection pool configure file["
					+ clientConfig + "]...[FAILURE]");
			logger.error("cause:" + ioe.getMessage());
			// Rethrowing makes the static initializer fail, so the class cannot be used at all.
			throw new RuntimeException(ioe);
		}

		// A missing or non-numeric dbtype throws NumberFormatException and also fails
		// initialization, while a missing splitStr leaves SPLITCONFIG null.
		DBCONFIG = Integer.valueOf(p.getProperty("dbtype"));
		SPLITCONFIG = p.getProperty("splitStr");
	}

}
