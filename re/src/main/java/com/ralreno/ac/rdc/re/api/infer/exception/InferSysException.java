/*
 * Checked exception for inference engine failures; the errorCode argument is not stored, so only
 * the message and optional cause reach Exception.
 */
package com.ralreno.ac.rdc.re.api.infer.exception;

/**
 * 推理引擎系统异常（异常码见 InferSysExceptionCode）
 */
public class InferSysException extends Exception {

	public InferSysException(String errorCode, String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

	public InferSysException(String errorCode, String errorMsg) {
		super(errorMsg);
	}

	public InferSysException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

	public InferSysException(String errorMsg) {
		super(errorMsg);
	}

}
