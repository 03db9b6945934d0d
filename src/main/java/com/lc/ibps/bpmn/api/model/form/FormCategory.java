/*
 * Lists the three form categories. Each constant carries the string that value() returns, and that
 * string is what gets stored as an instance's form type.
 */
package com.lc.ibps.bpmn.api.model.form;

/**
 * 表单类别；value保存为实例的表单类型。
 */
public enum FormCategory {
	/** 在线表单 */
	INNER("inner"),
	/** URL表单 */
	URL_LOAD("urlLoad"),
	/** 框架页表单 */
	FRAME("frame");

	private final String value;

	FormCategory(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
