/*
 * Serializable holder for one engine task row. It keeps the ids of the task, its execution, its
 * engine instance and its definition, together with the node key, the assignee and a revision
 * number, all with plain accessors.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：引擎任务（ACT_RU_TASK）实体对象
 * </pre>
 */
public class ActTaskPo implements Serializable {

	/**
	 * The serial version is explicit, so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/** 任务ID */
	private String id;
	/** 版本 */
	private int rev;
	/** 执行ID */
	private String executionId;
	/** 引擎流程实例ID */
	private String procInstId;
	/** 引擎流程定义ID */
	private String procDefId;
	/** 节点ID */
	private String taskDefKey;
	/** 执行人 */
	private String assignee;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * rev is a primitive int, so an unset revision reads as 0 rather than null.
	 */
	public int getRev() {
		return rev;
	}

	public void setRev(int rev) {
		this.rev = rev;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getTaskDefKey() {
		return taskDefKey;
	}

	public void setTaskDefKey(String taskDefKey) {
		this.taskDefKey = taskDefKey;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}
}
