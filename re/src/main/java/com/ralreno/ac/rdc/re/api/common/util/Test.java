/*
 * Prints ResourceUtil's serviceType configuration value when run.
 */
package com.ralreno.ac.rdc.re.api.common.util;


public class Test {

	public static void main(String[] args) {
		System.out.println(ResourceUtil.getInstance().getConfigValue("serviceType"));
		
	}

}
