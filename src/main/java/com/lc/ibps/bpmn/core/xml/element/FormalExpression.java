/*
 * Keeps only the condition element's text content in value, so attributes other than the type are
 * not kept.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 条件表达式（xsi:type="tFormalExpression"），只取文本。
 */
@XmlType(name = "tFormalExpression")
public class FormalExpression {

	@XmlValue
	private String value;

	public String getValue() {
		return value;
	}
}
