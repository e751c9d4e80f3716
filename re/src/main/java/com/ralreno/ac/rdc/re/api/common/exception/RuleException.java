/*
 * Unchecked exception that carries an optional error code along with its message and cause.
 * checkRuleStatus throws it with the service status codes and messages.
 */
package com.ralreno.ac.rdc.re.api.common.exception;

/**
 * 规则引擎框架异常（非受检异常）
 */
public class RuleException extends RuntimeException {

	/**
	 * Null when the exception is built through either constructor that takes no code.
	 */
	private String errorCode;

	public RuleException(String errorCode, String errorMsg, Throwable cause) {
		super(errorMsg, cause);
		this.errorCode = errorCode;
	}

	public RuleException(String errorCode, String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
	}

	public RuleException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

	public RuleException(String errorMsg) {
		super(errorMsg);
	}

	public String getErrorCode() {
		return errorCode;
	}

}
