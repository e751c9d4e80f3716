/*
 * Carries the header of an engine request: a service code, the domain it belongs to, an engine
 * type string and the moment the request began. The timestamp is read from the system clock when
 * the object is built, so each head is stamped at creation without any call. toString lists all
 * four fields in a fixed order.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.message;

import java.sql.Timestamp;

public class RequestHead {

	/**
	 * 服务码
	 */
	private String serviceCode;

	/**
	 * 所属域
	 */
	// 用于描述该该服务对应于哪一个领域
	private String domain;

	/**
	 * 引擎类型
	 */
	private String engineType;

	/**
	 * 请求时间，生命周期的起点
	 */
	private Timestamp requestTimeStamp = new Timestamp(System.currentTimeMillis());

	/*
	 * Getter and Setter
	 */

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getEngineType() {
		return engineType;
	}

	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}

	public Timestamp getRequestTimeStamp() {
		return requestTimeStamp;
	}

	/**
	 * Overwrites the clock value taken at construction. Passing null leaves the field null, and
	 * toString then prints "null" for it.
	 */
	public void setRequestTimeStamp(Timestamp requestTimeStamp) {
		this.requestTimeStamp = requestTimeStamp;
	}

	@Override
	public String toString() {
		return new StringBuilder("RequestHead [serviceCode=").append(serviceCode).append(", domain=").append(domain)
				.append(", engineType=").append(engineType).append(", requestTimeStamp=").append(requestTimeStamp)
				.append("]").toString();
	}

}
