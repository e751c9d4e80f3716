/*
 * Empty class with no fields or methods; it only names a type.
 */
package com.ralreno.ac.rdc.re.api.bean;

public class CoupleMap {
}
