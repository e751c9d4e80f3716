/*
 * Document subclass that adds one mutable RequestHead field, with plain get and set accessors.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.message;

import com.ralreno.ac.rdc.re.inf.ws.common.resource.Document;

/**
 * 请求文档
 */
public class RequestDocument extends Document {

	private RequestHead requestHead;

	public RequestHead getRequestHead() {
		return requestHead;
	}

	public void setRequestHead(RequestHead requestHead) {
		this.requestHead = requestHead;
	}

}
