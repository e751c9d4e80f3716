package com.ralreno.ac.rdc.re.inf.ws;

import com.ralreno.ac.rdc.re.inf.ws.common.message.RequestDocument;
import com.ralreno.ac.rdc.re.inf.ws.common.message.ResponseDocument;

/**
 * 服务端处理器
 */
public interface ServiceProcessor {
	/**
	 * @param requestDoc 请求文档，协调应用方和规则引擎的参数传递
	 * 
	 * @return 返回响应文档
	 */
	public ResponseDocument call(RequestDocument requestDoc) ;
}
