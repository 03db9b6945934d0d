/*
 * Two automatic-task plugin kinds, message and script, each carrying the lowercase key that getKey
 * returns.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 自动任务插件类型；key与插件上下文的标题比较。
 */
public enum ServiceTaskType {
	/** 消息节点 */
	MESSAGE("message"),
	/** 脚本节点 */
	SCRIPT("script");

	private final String key;

	ServiceTaskType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
