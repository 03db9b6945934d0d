/*
 * Countersign vote results; the only value is the not-yet-voted state, keyed no.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 会签投票结果；新建会签记录时为NO（尚未投票）。
 */
public enum VoteResult {
	/** 尚未投票 */
	NO("no");

	private final String key;

	VoteResult(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
