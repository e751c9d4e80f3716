/*
 * Holds an empty entry point; running it does nothing.
 */
package com.ralreno.ac.rdc.re.api.infer.service;

public class test {
	public static void main(String[] args) {
	}
}
