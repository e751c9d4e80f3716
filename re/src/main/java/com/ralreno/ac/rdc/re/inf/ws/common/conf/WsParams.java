/*
 * Plain mutable holder for web service call settings: WSDL and endpoint strings plus connect and
 * receive timeouts.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.conf;

/**
 * Web 服务调用参数：WSDL 地址、服务地址及超时（毫秒）
 */
public class WsParams {

	private String wsdl;
	private String url;
	/**
	 * Both timeouts are longs that stay zero until set; nothing here checks their range.
	 */
	private long connectTimeout;
	private long receiveTimeout;

	public String getWsdl() {
		return wsdl;
	}

	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(long connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public long getReceiveTimeout() {
		return receiveTimeout;
	}

	public void setReceiveTimeout(long receiveTimeout) {
		this.receiveTimeout = receiveTimeout;
	}

}
