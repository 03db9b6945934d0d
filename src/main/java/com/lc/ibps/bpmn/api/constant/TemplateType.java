/*
 * Three message template kinds (task completion, process carbon copy and added-sign task), each
 * with its camelCase template key.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 消息模板类型；key为消息模板的类型键。
 */
public enum TemplateType {
	/** 任务完成通知 */
	TASK_COMPLETE("taskComplete"),
	/** 流程抄送 */
	BPM_CARBON_COPY("bpmCarbonCopy"),
	/** 加签任务通知 */
	BPM_ADD_SIGN_TASK("bpmAddSignTask");

	private final String key;

	TemplateType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
