/*
 * Wraps a JSON message whose ROOT object holds HEADER and BODY maps, giving map access to both and
 * dotted-path reads into the body. toString wraps the root back under ROOT, so parsing its output
 * gives back the same header and body.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 请求/应答报文：{"ROOT":{"HEADER":{...},"BODY":{...}}}
 * 报文体中的嵌套节点可用点号路径读取，如 BUSI_INFO.PHONE_NO
 */
public class MBean {
	private static final String ROOT = "ROOT";
	private static final String HEADER = "HEADER";
	private static final String BODY = "BODY";

	private JSONObject root;

	public MBean() {
		this(null);
	}

	/**
	 * 空文本得到空报文
	 */
	public MBean(String text) {
		if (text == null || text.trim().equals("")) {
			root = new JSONObject();
		} else {
			// Non-empty text must carry a ROOT object, because the HEADER check below dereferences
			// whatever getJSONObject returns.
			root = JSONObject.parseObject(text).getJSONObject(ROOT);
		}
		// A missing HEADER or BODY is filled with an empty object, so getHeader and getBody return
		// a map right after construction.
		if (root.get(HEADER) == null) {
			root.put(HEADER, new JSONObject());
		}
		if (root.get(BODY) == null) {
			root.put(BODY, new JSONObject());
		}
	}

	public Map getHeader() {
		return (Map) root.get(HEADER);
	}

	public void setHeader(Map header) {
		root.put(HEADER, header);
	}

	public Map getBody() {
		return (Map) root.get(BODY);
	}

	public void setBody(Map body) {
		root.put(BODY, body);
	}

	public void setBody(String key, Object value) {
		getBody().put(key, value);
	}

	public String getHeaderStr(String key) {
		Object value = getHeader().get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 按点号路径逐层读取报文体，路径中任一节点不存在时返回 null
	 */
	public String getBodyStr(String path) {
		Object node = getBody();
		// For example, BUSI_INFO.PHONE_NO reads BUSI_INFO from the body and then PHONE_NO from
		// that node; reaching a non-map, including null, before the path ends returns null.
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map) node).get(key);
		}
		return node == null ? null : node.toString();
	}

	public List getBodyList(String key) {
		return (List) getBody().get(key);
	}

	/**
	 * 报文头中的数据库标识 DB_ID
	 */
	public String getDbId() {
		return getHeaderStr("DB_ID");
	}

	@Override
	public String toString() {
		JSONObject message = new JSONObject();
		message.put(ROOT, root);
		return message.toJSONString();
	}

}
