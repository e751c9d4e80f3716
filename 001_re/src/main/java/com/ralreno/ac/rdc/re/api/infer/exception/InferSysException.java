package com.ralreno.ac.rdc.re.api.infer.exception;

/**
 * 推理引擎系统异常，携带异常码（见 InferSysExceptionCode）与异常信息
 */
public class InferSysException extends Exception {

	private String errorCode;

	public InferSysException(String errorCode, String errorMsg, Throwable cause) {
		super(errorMsg, cause);
		this.errorCode = errorCode;
	}

	public InferSysException(String errorCode, String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
	}

	public InferSysException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

	public InferSysException(String errorMsg) {
		super(errorMsg);
	}

	public String getErrorCode() {
		return errorCode;
	}

}
