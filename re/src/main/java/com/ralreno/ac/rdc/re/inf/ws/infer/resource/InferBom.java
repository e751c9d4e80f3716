/*
 * Mutable holder of a type name and an attribute map; EngineTest fills it with name Person and
 * string attributes that fireForBom builds into declared facts.
 */
package com.ralreno.ac.rdc.re.inf.ws.infer.resource;

import java.util.Map;

/**
 * 业务对象模型：规则中声明的类型名及其属性值，推理时转换为 fact
 */
public class InferBom {

	private String name;
	private Map<String, Object> attributes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

}
