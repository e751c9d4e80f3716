/*
 * Carries one rule's outcome: a pass flag plus a return code and message. The group executors
 * collect the instances of failing rules.
 */
package com.ralreno.ac.rdc.re.api.bean;

/**
 * 规则执行结果：规则不通过时由脚本返回，携带返回码与返回信息
 */
public class ResultBean {

	/**
	 * Defaults to false. The executors set it to true when a rule returns a Boolean.
	 */
	private boolean result;
	private String returnCode;
	private String returnMsg;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

}
