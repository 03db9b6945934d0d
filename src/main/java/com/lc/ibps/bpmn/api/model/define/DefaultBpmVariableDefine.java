/*
 * Plain mutable bean implementing IBpmVariableDefine; every property has a getter and setter with
 * no validation, so required starts false and the rest start null.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 流程变量定义的默认实现。
 */
public class DefaultBpmVariableDefine implements IBpmVariableDefine {

	private static final long serialVersionUID = 1L;

	private String name;
	private String key;
	/**
	 * Free text; nothing here checks it against a set of types.
	 */
	private String dataType;
	private boolean required;
	/**
	 * Kept as a String whatever dataType says; this class converts nothing.
	 */
	private String defaultVal;
	private String description;
	/**
	 * Null or empty marks a process-wide variable rather than one bound to a node.
	 */
	private String nodeId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
