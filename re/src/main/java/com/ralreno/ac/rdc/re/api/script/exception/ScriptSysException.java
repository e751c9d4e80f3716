/*
 * Checked script engine exception that keeps its error code and message in its own fields as well
 * as passing message and cause to Exception.
 */
package com.ralreno.ac.rdc.re.api.script.exception;

/**
 * 脚本引擎系统异常，携带异常码（见 ScriptSysExceptionCode）与异常信息
 */
public class ScriptSysException extends Exception {

	private String errorCode;
	private String errorMsg;

	public ScriptSysException(String errorCode, String errorMsg, Throwable cause) {
		super(errorMsg, cause);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public ScriptSysException(String errorMsg, Throwable cause) {
		// This form leaves errorCode null.
		this(null, errorMsg, cause);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

}
