/*
 * Stand-in for the rule platform's web service, whose engine server is not part of this project.
 * It publishes RuleService on a loopback address with CXF's simple frontend (WSDL at ?wsdl) and
 * answers every request with a ResponseDocument carrying the request's serviceCode, the response
 * time and the success status; it runs no rules.
 */
package com.ralreno.ac.rdc.re.inf.ws.stub;

import com.ralreno.ac.rdc.re.inf.ws.RuleService;
import com.ralreno.ac.rdc.re.inf.ws.common.dd.ServiceStatus;
import com.ralreno.ac.rdc.re.inf.ws.common.message.RequestDocument;
import com.ralreno.ac.rdc.re.inf.ws.common.message.ResponseDocument;
import com.ralreno.ac.rdc.re.inf.ws.common.message.ResponseHead;
import com.ralreno.ac.rdc.re.inf.ws.common.message.StatusMsg;
import com.ralreno.ac.rdc.re.inf.ws.common.util.XStreamUtil;

import java.util.Date;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.frontend.ServerFactoryBean;

public class RuleServiceStub implements RuleService {

	@Override
	public String call(String requestDoc) {
		RequestDocument request = (RequestDocument) XStreamUtil.xml2Bean(requestDoc);
		ResponseHead head = new ResponseHead();
		head.setServiceCode(request.getRequestHead().getServiceCode());
		head.setResponseTime(new Date());
		head.setStatusMsg(new StatusMsg(ServiceStatus.Response.SUCCESS_CODE, ServiceStatus.Response.SUCCESS_MSG));
		ResponseDocument response = new ResponseDocument();
		response.setResponseHead(head);
		return XStreamUtil.bean2Xml(response);
	}

	/** Publishes the service at http://127.0.0.1:{port}/RuleService. */
	public static Server publish(int port) {
		ServerFactoryBean factory = new ServerFactoryBean();
		factory.setServiceClass(RuleService.class);
		factory.setAddress("http://127.0.0.1:" + port + "/RuleService");
		factory.setServiceBean(new RuleServiceStub());
		return factory.create();
	}

	public static void main(String[] args) {
		Server server = publish(Integer.parseInt(args[0]));
		System.out.println("RuleService stand-in at " + server.getEndpoint().getEndpointInfo().getAddress() + "?wsdl");
	}

}
