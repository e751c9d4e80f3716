/*
 * Contract for sending a RequestDocument to a web service located by WsParams and getting back the
 * decoded ResponseDocument.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.client;

import com.ralreno.ac.rdc.re.inf.ws.common.conf.WsParams;
import com.ralreno.ac.rdc.re.inf.ws.common.message.RequestDocument;
import com.ralreno.ac.rdc.re.inf.ws.common.message.ResponseDocument;

public interface DynamicClient {

	public ResponseDocument callService(RequestDocument requestDoc,
			WsParams wsParams) throws Exception;

}
