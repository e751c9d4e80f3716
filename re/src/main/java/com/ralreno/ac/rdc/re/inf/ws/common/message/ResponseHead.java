/*
 * Holds the header of an engine reply: service code and name, when the reply was produced, and a
 * status object. Unlike the request head, no field has a default, so each value, including the
 * time, stays null until its setter is called.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.message;

import java.util.Date;

/**
 * 响应抬头
 */
public class ResponseHead {
	// 服务码
	private String serviceCode;

	// 服务名
	private String serviceName;

	// 响应生成时间戳
	private Date responseTime;

	// 服务状态信息
	private StatusMsg statusMsg;

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public Date getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Date responseTime) {
		this.responseTime = responseTime;
	}

	public StatusMsg getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(StatusMsg statusMsg) {
		this.statusMsg = statusMsg;
	}

	@Override
	public String toString() {
		// StringBuilder.append writes "null" for any field that was never set, and otherwise uses
		// each value's own toString, including the status object's.
		return new StringBuilder("ResponseHead [serviceCode=").append(serviceCode).append(", serviceName=")
				.append(serviceName).append(", responseTime=").append(responseTime).append(", statusMsg=")
				.append(statusMsg).append("]") .toString();
	}

}
