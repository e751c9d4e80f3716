/*
 * Groups status codes and messages by stage. Request holds the code for a request that went
 * through, and Response tells replies inside the platform's normal states apart from those outside
 * them.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.dd;

public class ServiceStatus {

	public static class Request {

		/**
		 * 请求成功状态码
		 */
		public static final String SUCCESS_CODE = "10";

		/**
		 * 请求成功状态提示信息
		 */
		public static final String SUCCESS_MSG = "请求成功";
	}

	/**
	 * Response codes start with 2 while the request code is 10, so the code alone shows the stage.
	 * Full success at the end is 21.
	 */
	public static class Response {

		/**
		 * 请求成功但是接口返回了规则引擎平台正常状态之外的状态码
		 */
		public static final String FAILURE_CODE = "20";

		/**
		 * 请求成功但是接口返回了规则引擎平台正常状态之外的状态提示信息
		 */
		public static final String FAILURE_MSG = "响应失败";

		/**
		 * 请求成功但是接口返回了规则引擎平台正常状态之内的状态码
		 */
		public static final String SUCCESS_CODE = "21";

		/**
		 * 请求成功但是接口返回了规则引擎平台正常状态之内的状态提示信息
		 */
		public static final String SUCCESS_MSG = "响应成功";
	}
}
