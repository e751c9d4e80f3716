/*
 * Document subclass adding a mutable ResponseHead field; the response counterpart of
 * RequestDocument, with the same accessor pattern.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.message;

import com.ralreno.ac.rdc.re.inf.ws.common.resource.Document;

/**
 * 响应文档
 */
public class ResponseDocument extends Document {

	private ResponseHead responseHead;

	public ResponseHead getResponseHead() {
		return responseHead;
	}

	public void setResponseHead(ResponseHead responseHead) {
		this.responseHead = responseHead;
	}

}
