/*
 * Each run sleeps three seconds, prints "start", then dereferences null; the catch prints the
 * exception and starts a new TestThread, so the cycle repeats in a fresh thread.
 */
package com.ralreno.ac.rdc.re.api.common.service;

public class TestThread implements Runnable{
	public void run() {
		  try {
			  while(true){
			  Thread.sleep(3000);
			  System.out.println("start");
			  String a =null;
			  a.toString();
			  }
			} catch (Exception e) {
				e.printStackTrace();
			  TestThread test = new TestThread();
			  new Thread(test).start();
			}
	  }
	
	public static void main(String args[]){
		TestThread ins = new TestThread();
		System.out.println(ins.getClass().getClassLoader().toString());
	}
}
