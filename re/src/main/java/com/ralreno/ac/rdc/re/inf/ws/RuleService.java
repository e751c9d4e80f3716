package com.ralreno.ac.rdc.re.inf.ws;

/**
 * 规则引擎服务接口
 */
public interface RuleService {
	/**
	 * @param requestDoc 请求文档（xml），协调应用方和规则引擎的参数传递
	 * 
	 * @return 返回响应文档（xml）
	 */
	public String call(String requestDoc);

}
