/*
 * Declares an empty resource type with no fields or methods.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.resource;

public class Document {

}
