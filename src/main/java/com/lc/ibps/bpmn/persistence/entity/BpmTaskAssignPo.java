/*
 * Stores one candidate for a task: the task and process instance, and an executor that is a single
 * user or a group depending on type.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：任务候选人 实体对象
 * </pre>
 */
public class BpmTaskAssignPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 任务ID */
	private String taskId;
	/** 流程实例ID */
	private String procInstId;
	/** 类型（employee或组类型） */
	private String type;
	/** 执行人或组ID */
	private String executor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Read together with getType: the same String may be a user id or a group id, and nothing here
	 * checks which.
	 */
	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}
}
