/*
 * Holds a business result as an untyped list of data rows and an untyped status map. Both start
 * empty, so a fresh instance returns collections rather than null.
 */
package com.ralreno.ac.rdc.re.inf.ws.infer.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Result {

	// 业务请求结果
	private List dataSet = new ArrayList();
	// 业务请求响应状态信息
	private Map status = new HashMap();
  
	/**
	 * Returns the live list, so callers that add rows change this result directly.
	 */
	public List getDataSet() {
		return dataSet;
	}

	public void setDataSet(List dataSet) {
		this.dataSet = dataSet;
	}

	public Map getStatus() {
		return status;
	}

	public void setStatus(Map status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Result [dataSet=").append(dataSet).append(", status=").append(status)
				.append("]").toString();
	}

}
