/*
 * Checked exception carrying only a message, plus a main that cuts an errCode/errMsg string apart
 * at its colons and comma.
 */
package com.ralreno.ac.rdc.re.api.common.service;

public class TestException extends Exception{
	
	   public TestException(String msg)
	 {
	    super(msg);
	 }
	 
	    public static void main(String[] args) {
	    	String msg = "errCode:10011105000000008,errMsg:[no check!/n com.asdfasdf";
	    	
	    	int a = msg.indexOf(":");
	    	int c = msg.indexOf(",");
	    	int b = msg.indexOf(":",a+1);
	    	int d = msg.indexOf("]");
	    	System.out.println("ddd"+d);
	    	System.out.println(msg.indexOf("errCode"));
	    	// Prints the code: the text after the first colon, up to the first comma.
	    	System.out.println(msg.substring(a+1, c));
	    	System.out.println(msg.substring(b+1, d+1));
		}

}
