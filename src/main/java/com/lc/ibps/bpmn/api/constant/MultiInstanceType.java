package com.lc.ibps.bpmn.api.constant;

/**
 * 节点的多实例类型：非多实例、串行多实例、并行多实例。
 */
public enum MultiInstanceType {
	/** 非多实例 */
	NO,
	/** 串行多实例 */
	SEQUENTIAL,
	/** 并行多实例 */
	PARALLEL
}
