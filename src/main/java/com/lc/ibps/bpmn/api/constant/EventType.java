/*
 * Process notification event kinds; the only constant is the process-end event, keyed endEvent.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 流程通知事件类型；key为流程通知配置中的事件键。
 */
public enum EventType {
	/** 流程结束 */
	END_EVENT("endEvent");

	private final String key;

	EventType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
