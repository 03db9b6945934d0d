/*
 * Carries one approval opinion on a task, and the same class serves both running and history
 * records. It implements IBpmTaskApproval by exposing each field through a plain getter and setter
 * pair, with no validation, conversion or derived state. Some fields hold working or display data
 * next to the stored columns, such as the executor list beside its JSON string and the status name
 * beside the status code. The class never fills one from the other, so whoever loads or saves the
 * record must keep each pair in step.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 描述：流程审批意见 实体对象（运行表与历史表共用）
 * </pre>
 */
public class BpmApprovePo implements IBpmTaskApproval, Serializable {

	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String procDefId;
	/** 流程实例ID */
	private String procInstId;
	/** 父流程实例ID */
	private String supInstId;
	/** 任务ID */
	private String taskId;
	/** 节点ID */
	private String taskKey;
	/** 节点名称 */
	private String taskName;
	/** 候选执行人（JSON数组） */
	private String qualfieds;
	/** 候选执行人列表（非持久化） */
	private List<QualifiedExecutor> qualifiedExecutor;
	/** 审批人 */
	private String auditor;
	/** 审批人名称 */
	private String auditorName;
	/** 审批意见 */
	private String opinion;
	/** 审批状态 */
	private String status;
	/** 审批状态名称（非持久化） */
	private String statusName;
	/** 创建时间 */
	private Date createTime;
	/** 完成时间 */
	private Date completeTime;
	/** 持续时间（毫秒） */
	private long durMs;
	/** 是否干预 */
	private Short interpose;
	/** 会签批次（非持久化） */
	private String batch;
	/** 是否子流程节点（非持久化） */
	private boolean callSub;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getSupInstId() {
		return supInstId;
	}

	public void setSupInstId(String supInstId) {
		this.supInstId = supInstId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * Returns the raw JSON text; it is not parsed here, and setting it leaves the
	 * qualifiedExecutor list unchanged.
	 */
	public String getQualfieds() {
		return qualfieds;
	}

	public void setQualfieds(String qualfieds) {
		this.qualfieds = qualfieds;
	}

	public List<QualifiedExecutor> getQualifiedExecutor() {
		return qualifiedExecutor;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through the
	 * getter.
	 */
	public void setQualifiedExecutor(List<QualifiedExecutor> qualifiedExecutor) {
		this.qualifiedExecutor = qualifiedExecutor;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getAuditorName() {
		return auditorName;
	}

	public void setAuditorName(String auditorName) {
		this.auditorName = auditorName;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Nothing here maps status to statusName; each is set on its own.
	 */
	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	/**
	 * durMs is a primitive long, so an unset duration reads as 0 and cannot be told apart from a
	 * real zero.
	 */
	public long getDurMs() {
		return durMs;
	}

	public void setDurMs(long durMs) {
		this.durMs = durMs;
	}

	/**
	 * Short wrapper, so this may return null when the flag was never set.
	 */
	public Short getInterpose() {
		return interpose;
	}

	public void setInterpose(Short interpose) {
		this.interpose = interpose;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	/**
	 * Primitive boolean that reads false until set.
	 */
	public boolean isCallSub() {
		return callSub;
	}

	public void setCallSub(boolean callSub) {
		this.callSub = callSub;
	}
}
