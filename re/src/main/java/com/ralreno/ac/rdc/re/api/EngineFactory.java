/*
 * Static factory handing out the inference, Groovy script and SQL rule engines through their
 * interfaces, hiding the executor classes.
 */
package com.ralreno.ac.rdc.re.api;

import com.ralreno.ac.rdc.re.api.infer.InferEngine;
import com.ralreno.ac.rdc.re.api.infer.executor.InferExcecutor;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.api.script.executor.GroovyExcecutor;
import com.ralreno.ac.rdc.re.api.sql.SqlEngine;
import com.ralreno.ac.rdc.re.api.sql.executor.SqlExcecutor;

/**
 * 规则引擎工厂方法类
 * **/
public class EngineFactory {
	
	/**
	 * Each call builds a new executor; no instance is cached or shared.
	 */
	public static InferEngine getInferEngineInstance(){
		
		return new InferExcecutor();
	}

	public static GroovyEngine getGroovyEngineInstance(){
		
		return new GroovyExcecutor();
	}
	public static SqlEngine getSqlEngineInstance(){
		
		return new SqlExcecutor();
	}
}
