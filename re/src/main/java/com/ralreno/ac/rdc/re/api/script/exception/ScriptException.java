/*
 * Unchecked exception for script failures, built from a message, a cause, or both; SqlException
 * extends it.
 */
package com.ralreno.ac.rdc.re.api.script.exception;

/**
 * 脚本服务内部异常（非受检异常），由 ScriptSysException 对外包装
 */
public class ScriptException extends RuntimeException {

	public ScriptException(String errorMsg) {
		super(errorMsg);
	}

	public ScriptException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

	public ScriptException(Throwable cause) {
		super(cause);
	}

}
