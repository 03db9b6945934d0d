/*
 * Holder of skip-type strings with a private constructor, so it is never instantiated. Values must
 * be compared with equals on strings.
 */
package com.lc.ibps.bpmn.api.model.task;

/**
 * 任务跳过类型；与流转变量"skipType_"按字符串比较。
 */
public final class SkipRes {

	/** 跳过第一个任务节点 */
	public static final String SKIP_FIRST = "skipFirst";
	/** 执行人为空时跳过 */
	public static final String SKIP_EMPTY_USER = "skipEmptyUser";
	/** 与上一节点执行人相同时跳过 */
	public static final String SKIP_SAME_USER = "skipSameUser";

	private SkipRes() {
	}
}
