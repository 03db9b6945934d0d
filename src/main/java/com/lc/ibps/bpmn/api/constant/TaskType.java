package com.lc.ibps.bpmn.api.constant;

/**
 * 任务类型；名称保存为任务状态。
 */
public enum TaskType {
	/** 普通任务 */
	NORMAL
}
