/*
 * Adds no fields; the type alone tells ended-instance rows apart from the other statistics rows.
 */
package com.lc.ibps.bpmn.model.statistics;

/**
 * 已结束实例统计的一行（数量为实例数）。
 */
public class EndStatVO extends ProcDefStatVO {

	private static final long serialVersionUID = 1L;
}
