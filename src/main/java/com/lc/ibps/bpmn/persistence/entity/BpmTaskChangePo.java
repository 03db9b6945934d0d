/*
 * Records one transfer or agency of a task: the task, its node and process instance, the owner who
 * handed it on, who completed it, the change type, status, comment and times. Delegates are
 * attached as BpmTaskChangeAssignPo objects, each pointing back to this record's id through
 * mainId. Values are held exactly as set.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 描述：任务转办/代理 实体对象
 * </pre>
 */
public class BpmTaskChangePo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 任务ID */
	private String taskId;
	/** 任务名称 */
	private String taskName;
	/** 任务标题 */
	private String taskSubject;
	/** 节点ID */
	private String nodeId;
	/** 流程实例ID */
	private String procInstId;
	/** 任务所属人ID */
	private String ownerId;
	/** 完成人ID */
	private String executorId;
	/** 类型（agent/shift） */
	private String changeType;
	/** 状态（running/finish/cancel） */
	private String status;
	/** 说明 */
	private String comment;
	/** 创建时间 */
	private Date createTime;
	/** 完成时间 */
	private Date completeTime;
	/** 转办代理人列表（非持久） */
	private List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList;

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

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskSubject() {
		return taskSubject;
	}

	public void setTaskSubject(String taskSubject) {
		this.taskSubject = taskSubject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getExecutorId() {
		return executorId;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	/**
	 * Free text; the field comment lists agent and shift, but the setter accepts anything,
	 * including null.
	 */
	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	/**
	 * Also free text; running, finish and cancel are the documented states, and nothing here moves
	 * between them or checks their order.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Null until set; changing status does not fill it.
	 */
	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	/**
	 * Returns the very list that was set, or null when none was; the list is not stored with the
	 * record.
	 */
	public List<BpmTaskChangeAssignPo> getBpmTaskChangeAssignPoList() {
		return bpmTaskChangeAssignPoList;
	}

	public void setBpmTaskChangeAssignPoList(List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList) {
		this.bpmTaskChangeAssignPoList = bpmTaskChangeAssignPoList;
	}
}
