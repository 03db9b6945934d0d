/*
 * Names of variables a message template may use, from URLs and subjects to ids, node name, cause,
 * receiver and current user; getKey gives the camelCase variable name.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 消息模板变量名；BASE_URL和WECHAT_BASE_URL同时是配置项的键。
 */
public enum TemplateVar {
	BASE_URL("baseUrl"),
	WECHAT_BASE_URL("wechatBaseUrl"),
	TASK_SUBJECT("taskSubject"),
	INST_SUBJECT("instSubject"),
	TASK_ID("taskId"),
	INST_ID("instId"),
	NODE_NAME("nodeName"),
	CAUSE("cause"),
	RECEIVERID("receiverId"),
	CURRENT_USER("currentUser");

	private final String key;

	TemplateVar(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
