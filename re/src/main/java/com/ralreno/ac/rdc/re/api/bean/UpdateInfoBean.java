/*
 * Empty class that declares no fields or methods, only the type.
 */
package com.ralreno.ac.rdc.re.api.bean;

public class UpdateInfoBean {
}
