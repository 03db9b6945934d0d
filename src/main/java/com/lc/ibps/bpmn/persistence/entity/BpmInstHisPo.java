/*
 * History-table instance record; inherits everything from BpmInstPo unchanged.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * <pre>
 * 描述：流程实例（历史）实体对象；属性与运行中的实例相同。
 * </pre>
 */
public class BpmInstHisPo extends BpmInstPo {

	private static final long serialVersionUID = 1L;
}
