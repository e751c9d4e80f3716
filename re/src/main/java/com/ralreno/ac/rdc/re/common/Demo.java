/*
 * Prints both config values, which forces ClientConfig to load its properties.
 */
package com.ralreno.ac.rdc.re.common;

public class Demo {

	public static void main(String[] args) {
		System.out.println(ClientConfig.DBCONFIG);
		System.out.println(ClientConfig.SPLITCONFIG);
	}

}
