/*
 * Sequence flow as read from the XML: sourceRef and targetRef hold the ids of the two elements the
 * flow connects.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * BPMN元素&lt;sequenceFlow&gt;：起点、终点和可选的条件表达式。
 */
public class SequenceFlow extends FlowElement {

	@XmlAttribute
	private String sourceRef;
	@XmlAttribute
	private String targetRef;
	/**
	 * Null when the flow has no condition element; callers must check before reading its text.
	 */
	@XmlElement
	private FormalExpression conditionExpression;

	public String getSourceRef() {
		return sourceRef;
	}

	public String getTargetRef() {
		return targetRef;
	}

	public FormalExpression getConditionExpression() {
		return conditionExpression;
	}
}
