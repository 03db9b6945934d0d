/*
 * Adds no fields; the type alone marks rows that count running instances.
 */
package com.lc.ibps.bpmn.model.statistics;

/**
 * 运行中实例统计的一行（数量为实例数）。
 */
public class RunningStatVO extends ProcDefStatVO {

	private static final long serialVersionUID = 1L;
}
