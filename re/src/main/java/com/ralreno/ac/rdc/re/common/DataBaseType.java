/*
 * Integer codes for database kinds: Oracle is 0, MySQL is 1.
 */
package com.ralreno.ac.rdc.re.common;

public class DataBaseType {
	public static final int ORACLE = 0;

	public static final int MYSQL = 1;

}
