/*
 * Serializable name/value pair of strings. The no-argument constructor leaves both fields null so
 * setters can fill them later, while the two-argument constructor sets both at once.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 名称/值属性。
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public Attribute() {
	}

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
