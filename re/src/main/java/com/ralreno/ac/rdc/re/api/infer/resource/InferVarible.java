/*
 * Constant key and class-name pairs for the two result globals (wsResult, apiUserData) that
 * InferSource writes into every generated rule source.
 */
package com.ralreno.ac.rdc.re.api.infer.resource;

public class InferVarible {
     public  class Webservice {
	    public static final String RESULT_VAR_KEY = "wsResult";
	    public static final String RESULT_CLASS = "com.ralreno.ac.rdc.re.inf.ws.infer.resource.Result";
    }
     
     public class Api{
         public static final String USER_DATA_KEY="apiUserData";
         public static final String USER_DATA_CLASS="java.util.Map";
     }
}
