/*
 * Mutable fact bean for inference tests with a name, an int age and a foods list; EngineTest rules
 * match Person facts on their age.
 */
package com.ralreno.ac.rdc.re.api.infer.test;

import java.util.List;

/**
 * 推理测试用 fact：人员
 */
public class Person {

	private String name;
	private int age;
	/**
	 * Raw list; the getter returns the same instance that was passed to the setter.
	 */
	private List foods;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public List getFoods() {
		return foods;
	}

	public void setFoods(List foods) {
		this.foods = foods;
	}

	@Override
	public String toString() {
		return new StringBuilder("Person [name=").append(name).append(", age=").append(age).append(", foods=")
				.append(foods).append("]").toString();
	}

}
