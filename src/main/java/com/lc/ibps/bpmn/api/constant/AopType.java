package com.lc.ibps.bpmn.api.constant;

/**
 * 事件切面位置：动作执行前（PREV）或执行后（POST）。
 */
public enum AopType {
	/** 执行前 */
	PREV,
	/** 执行后 */
	POST
}
