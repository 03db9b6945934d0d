/*
 * Adds no fields; the type alone marks rows that count pending tasks.
 */
package com.lc.ibps.bpmn.model.statistics;

/**
 * <pre>
 * 描述：待办任务统计的一行（数量为待办数）
 * </pre>
 */
public class PandingStatVO extends ProcDefStatVO {

	private static final long serialVersionUID = 1L;
}
