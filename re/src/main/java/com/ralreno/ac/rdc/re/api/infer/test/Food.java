/*
 * Mutable fact bean with a name and a BigDecimal price for inference tests; toString prints both
 * fields, showing null for unset ones.
 */
package com.ralreno.ac.rdc.re.api.infer.test;

import java.math.BigDecimal;

/**
 * 推理测试用 fact：食物
 */
public class Food {

	private String name;
	private BigDecimal price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return new StringBuilder("Food [name=").append(name).append(", price=").append(price).append("]")
				.toString();
	}

}
