/*
 * Approval states a node or record can be in, each with a stored key and a Chinese display label;
 * fromKey maps a stored key back to its constant.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 节点（审批）状态；key保存在审批记录的状态字段中，任务动作名称即为其中之一。
 */
public enum NodeStatus {
	/** 发起 */
	START("start", "发起流程"),
	/** 待审批 */
	PENDING("pending", "待审批"),
	/** 同意 */
	AGREE("agree", "同意"),
	/** 反对 */
	OPPOSE("oppose", "反对"),
	/** 驳回 */
	REJECT("reject", "驳回"),
	/** 驳回到发起人 */
	REJECT_TO_START("rejectToStart", "驳回到发起人"),
	/** 弃权 */
	ABANDON("abandon", "弃权"),
	/** 跳过 */
	SKIP("skip", "跳过"),
	/** 自动任务 */
	AUTOTASK("autoTask", "自动任务"),
	/** 人工终止 */
	MANUAL_END("manualEnd", "人工终止"),
	/** 会签通过 */
	SIGN_PASS("signPass", "会签通过"),
	/** 会签不通过 */
	SIGN_NO_PASS("signNoPass", "会签不通过"),
	/** 启动外部子流程 */
	CALL_SUB_PROC("callSubProc", "启动外部子流程");

	private final String key;
	private final String value;

	NodeStatus(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 按key查找，找不到时返回null。
	 */
	public static NodeStatus fromKey(String key) {
		for (NodeStatus status : values()) {
			// Comparison is case-sensitive and calls equals on the constant's key, so a null
			// argument matches nothing and yields null; "Agree" does not find AGREE.
			if (status.key.equals(key)) {
				return status;
			}
		}
		return null;
	}
}
