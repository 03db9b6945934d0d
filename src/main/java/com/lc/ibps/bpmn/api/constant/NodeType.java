/*
 * BPMN node kinds; get looks a kind up by key ignoring case, and toString yields the key rather
 * than the constant name.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 流程节点类型；key与BPMN元素的本地名一致（会签节点、子流程网关除外）。
 */
public enum NodeType {
	START("start"), END("end"), USERTASK("userTask"), SIGNTASK("signTask"), SUBPROCESS("subProcess"),
	CALLACTIVITY("callActivity"), EXCLUSIVEGATEWAY("exclusiveGateway"), PARALLELGATEWAY("parallelGateway"),
	INCLUSIVEGATEWAY("inclusiveGateway"), SCRIPTTASK("scriptTask"), SERVICETASK("serviceTask"),
	RECEIVETASK("receiveTask"), SUBSTARTGATEWAY("subStartGateway"), SUBENDGATEWAY("subEndGateway");

	private final String key;

	NodeType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * 按key查找（不区分大小写），找不到时返回null。
	 */
	public static NodeType get(String key) {
		for (NodeType type : values()) {
			// equalsIgnoreCase returns false for null, so get(null) returns null; "USERTASK" finds
			// USERTASK through its key userTask.
			if (type.key.equalsIgnoreCase(key)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * String concatenation or String.valueOf therefore gives userTask, not USERTASK.
	 */
	@Override
	public String toString() {
		return key;
	}
}
