/*
 * Mutable IJumpRule holding a name, a condition script and a target node as plain strings, all
 * null until set. It only stores the condition and does not evaluate it.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 流转规则的默认实现。
 */
public class DefaultJumpRule implements IJumpRule {

	private static final long serialVersionUID = 1L;

	private String name;
	private String condition;
	private String targetNode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}
}
