/*
 * String constants used as parameter keys for region, relation group, relation filter and
 * interface.
 */
package com.ralreno.ac.rdc.re.inf.ws.table.dd;

public class ClientParamKey {

	public static final String REGION = "region";

	public static final String RELATION_GROUP = "relationGroup";
	public static final String RELATION_FILTER = "relationFilter";
	public static final String INTERFACE = "interface";
}
