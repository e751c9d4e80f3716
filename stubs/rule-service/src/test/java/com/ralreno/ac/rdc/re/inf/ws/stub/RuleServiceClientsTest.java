package com.ralreno.ac.rdc.re.inf.ws.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralreno.ac.rdc.re.api.bean.ResultBean;
import com.ralreno.ac.rdc.re.inf.ws.common.client.DynamicClientProcessor;
import com.ralreno.ac.rdc.re.inf.ws.common.client.StaticClient;
import com.ralreno.ac.rdc.re.inf.ws.common.conf.WsParams;
import com.ralreno.ac.rdc.re.inf.ws.common.message.RequestDocument;
import com.ralreno.ac.rdc.re.inf.ws.common.message.RequestHead;
import com.ralreno.ac.rdc.re.inf.ws.common.message.ResponseHead;
import com.ralreno.ac.rdc.re.inf.ws.common.util.XStreamUtil;
import com.thoughtworks.xstream.security.ForbiddenClassException;

import java.net.ServerSocket;

import org.apache.cxf.endpoint.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RuleServiceClientsTest {

	private static Server server;
	private static WsParams params;

	@BeforeAll
	static void publish() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = RuleServiceStub.publish(port);
		params = new WsParams();
		params.setUrl("http://127.0.0.1:" + port + "/RuleService");
		params.setWsdl(params.getUrl() + "?wsdl");
		params.setConnectTimeout(5000);
		params.setReceiveTimeout(30000);
	}

	@AfterAll
	static void stop() {
		server.destroy();
	}

	@Test
	void eachClientGetsTheHeadForItsOwnServiceCode() throws Exception {
		ResponseHead staticHead = new StaticClient().callService(request("S000000001"), params).getResponseHead();
		ResponseHead dynamicHead = new DynamicClientProcessor().callService(request("S000000003"), params).getResponseHead();

		assertEquals("S000000001", staticHead.getServiceCode());
		assertEquals("21", staticHead.getStatusMsg().getStatusCode());
		assertEquals("S000000003", dynamicHead.getServiceCode());
		assertEquals("21", dynamicHead.getStatusMsg().getStatusCode());
	}

	@Test
	void xml2BeanReadsADocumentBackAndRefusesClassesOutsideTheWebServicePackages() {
		RequestDocument read = (RequestDocument) XStreamUtil.xml2Bean(XStreamUtil.bean2Xml(request("S000000001")));

		assertEquals("S000000001", read.getRequestHead().getServiceCode());
		assertThrows(ForbiddenClassException.class, () -> XStreamUtil.xml2Bean(XStreamUtil.bean2Xml(new ResultBean())));
	}

	private static RequestDocument request(String serviceCode) {
		RequestHead head = new RequestHead();
		head.setServiceCode(serviceCode);
		head.setDomain("0001");
		head.setEngineType("script");
		RequestDocument request = new RequestDocument();
		request.setRequestHead(head);
		return request;
	}

}
