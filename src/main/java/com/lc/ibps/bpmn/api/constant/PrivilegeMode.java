/*
 * Enumerates countersign privileges, each with a string key: every privilege, or only adding
 * signers.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 会签特权。
 */
public enum PrivilegeMode {
	/** 所有特权 */
	ALL("all"),
	/** 允许加签 */
	ALLOW_ADD_SIGN("allowAddSign");

	private final String key;

	PrivilegeMode(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
