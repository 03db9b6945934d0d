/*
 * Kinds of process operation log entries, each carrying a short camelCase key and a Chinese
 * display label.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 流程操作日志类型。
 */
public enum BpmOperTypeEnum {
	/** 启动流程 */
	START("start", "启动流程"),
	/** 启动外部子流程 */
	CALL_START("callStart", "启动外部子流程"),
	/** 启动多实例子流程 */
	SUB_START("subStart", "启动子流程"),
	/** 锁定任务 */
	LOCK("lock", "锁定任务"),
	/** 解锁任务 */
	UNLOCK("unlock", "解锁任务"),
	/** 挂起 */
	SUSPEND("suspend", "挂起"),
	/** 恢复 */
	RECOVER("recover", "恢复"),
	/** 加签 */
	ADD_SIGN("addSign", "加签"),
	/** 人工终止 */
	MANUAL_END("manualEnd", "人工终止"),
	/** 查看流程历史 */
	FLOW_HISTORY("flowHistory", "查看流程历史");

	/**
	 * Machine-readable key, for example ADD_SIGN maps to addSign.
	 */
	private final String key;
	/**
	 * Human-readable Chinese label for the operation.
	 */
	private final String value;

	BpmOperTypeEnum(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
