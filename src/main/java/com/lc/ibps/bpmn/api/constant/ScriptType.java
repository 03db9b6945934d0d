/*
 * Four script hook points (node start and end, task create and complete), each mapped to its
 * lowercase key.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 节点脚本事件类型；key为脚本设置JSON的键。
 */
public enum ScriptType {
	/** 开始事件 */
	START("start"),
	/** 结束事件 */
	END("end"),
	/** 任务创建 */
	CREATE("create"),
	/** 任务完成 */
	COMPLETE("complete");

	private final String key;

	ScriptType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
