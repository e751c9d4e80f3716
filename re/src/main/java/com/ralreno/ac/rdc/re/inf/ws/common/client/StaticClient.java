/*
 * Calls the remote rule service through a CXF proxy of the RuleService interface at the URL in
 * WsParams, rather than from a WSDL. It puts connect and receive timeouts with chunking off on the
 * proxy's HTTP conduit, sends the request as XStream XML text through call, and turns the reply
 * back into a ResponseDocument.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.client;

import com.ralreno.ac.rdc.re.inf.ws.RuleService;
import com.ralreno.ac.rdc.re.inf.ws.common.conf.WsParams;
import com.ralreno.ac.rdc.re.inf.ws.common.message.RequestDocument;
import com.ralreno.ac.rdc.re.inf.ws.common.message.ResponseDocument;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.frontend.ClientProxyFactoryBean;
import org.apache.cxf.transport.Conduit;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

public class StaticClient {
	private static final Log logger = LogFactory.getLog(StaticClient.class);

	/**
	 * 使用静态方式调用服务
	 */
	public ResponseDocument callService(RequestDocument requestDoc,
			WsParams wsParams) throws Exception {

		// 代理工厂
		ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
		// 远程接口
		factory.setServiceClass(RuleService.class);
		// url设置
		factory.setAddress(wsParams.getUrl());
		// 创建接口代理
		RuleService client = (RuleService) factory.create();
		// ClientProxy.getClient reaches the CXF client behind the proxy so its HTTP conduit can
		// take the timeout policy.
		Conduit conduit = ClientProxy.getClient(client).getConduit();
		HTTPConduit hc = (HTTPConduit) conduit;
		HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();

		httpClientPolicy.setConnectionTimeout(wsParams.getConnectTimeout()); // 链接超时
		httpClientPolicy.setAllowChunking(false); // 取消块编码
		httpClientPolicy.setReceiveTimeout(wsParams.getReceiveTimeout()); // 响应超时
		hc.setClient(httpClientPolicy);

		XStream xStream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(xStream);
		// Limits deserialization to this package's types, as in DynamicClientProcessor.
		xStream.allowTypesByWildcard(new String[] { "com.ralreno.ac.rdc.re.**" });
		String requestDocStr = xStream.toXML(requestDoc);

		String responseString = client.call(requestDocStr);

		// A reply that does not decode to a ResponseDocument fails this cast with
		// ClassCastException.
		ResponseDocument resDoc = (ResponseDocument) xStream
				.fromXML(responseString);
		return resDoc;
	}
}
