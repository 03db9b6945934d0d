/*
 * Enumerates task operations, each paired with a fixed string key that getKey returns.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 任务操作类型。
 */
public enum ActionType {
	/** 审批 */
	APPROVE("approve"),
	/** 撤回 */
	REVOKE("revoke"),
	/** 终止流程 */
	END_PROCESS("endProcess");

	private final String key;

	ActionType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
