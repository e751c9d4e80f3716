/*
 * Immutable pair of status code and message fixed by the constructor; only the code has a getter,
 * while toString shows both.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.message;

/**
 * 服务状态信息：状态码及其提示信息（见 ServiceStatus）
 */
public class StatusMsg {

	private String statusCode;
	private String statusMessage;

	public StatusMsg(String statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public String toString() {
		return new StringBuilder("StatusMsg [statusCode=").append(statusCode).append(", statusMessage=")
				.append(statusMessage).append("]").toString();
	}

}
