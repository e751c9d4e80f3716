/*
 * Calls the remote rule service through a CXF dynamic client built from the WSDL in WsParams. Each
 * call creates the client, sets connect and receive timeouts with chunking off, turns the request
 * into XML text with XStream, invokes the one-string "call" operation, and reads the returned XML
 * back into a ResponseDocument with the same XStream setup.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.client;

import com.ralreno.ac.rdc.re.inf.ws.common.conf.WsParams;
import com.ralreno.ac.rdc.re.inf.ws.common.message.RequestDocument;
import com.ralreno.ac.rdc.re.inf.ws.common.message.ResponseDocument;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

public class DynamicClientProcessor implements DynamicClient {

	private static final Log logger = LogFactory
			.getLog(DynamicClientProcessor.class);

	@Override
	public ResponseDocument callService(RequestDocument requestDoc,
			WsParams wsParams) throws Exception {
		JaxWsDynamicClientFactory clientFactory = JaxWsDynamicClientFactory
				.newInstance();
		// The WSDL is fetched and a client generated on every call, since nothing is kept between
		// calls.
		Client client = clientFactory.createClient(wsParams.getWsdl());

		HTTPConduit http = (HTTPConduit) client.getConduit();

		HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();

		httpClientPolicy.setConnectionTimeout(wsParams.getConnectTimeout()); // 链接超时
		httpClientPolicy.setAllowChunking(false); // 取消块编码
		httpClientPolicy.setReceiveTimeout(wsParams.getReceiveTimeout()); // 响应超时

		http.setClient(httpClientPolicy);

		XStream xStream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(xStream);
		// Only types under this package prefix may be rebuilt from XML, so the response must use
		// these classes.
		xStream.allowTypesByWildcard(new String[] { "com.ralreno.ac.rdc.re.**" });
		String requestDocStr = xStream.toXML(requestDoc);
		try {
		Object[] result = client.invoke("call", new Object[] { requestDocStr });

		String responseString = result[0].toString();

		ResponseDocument resDoc = (ResponseDocument) xStream
				.fromXML(responseString);
		return resDoc;
		} finally {
			// Sits in finally so the client is released even when invoke or the cast throws.
			client.destroy(); // 每次调用后释放客户端及其连接
		}
	}

}
