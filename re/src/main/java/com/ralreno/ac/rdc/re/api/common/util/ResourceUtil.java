/*
 * Reads settings from the "cp4bre" resource bundle. The bundle is loaded once when the class
 * initialises, and every instance shares it.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @ClassName: ResourceUtil 
 * @Description: 用于取配置文件中值的工具类
 *
 */
public class ResourceUtil {
	private static final Log logger = LogFactory.getLog(ResourceUtil.class);

	private static ResourceBundle config;

	static {
		config = ResourceBundle.getBundle("cp4bre");
	}

	private static class ResourceUtilHolder {
		private static ResourceUtil instance = new ResourceUtil();
	}

	/**
	 * Creates a new object on each call instead of returning the holder's instance.
	 */
	public static ResourceUtil getInstance() {
		return new ResourceUtil();
	}

	public String getConfigValue(String key) {
		// Throws MissingResourceException for an absent key, so iscontions can be used to check
		// first.
		return config.getString(key);
	}

	public boolean iscontions(String key) {
		return config.containsKey(key);
	}

}
