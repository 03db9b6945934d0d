/*
 * Serializable parameter object carrying a task ID, an opinion and a status as plain strings. No
 * field is checked or given a default here, so any of them may be null when passed on.
 */
package com.lc.ibps.bpmn.api.model.vo;

import java.io.Serializable;

/**
 * 审批记录更新参数：按任务ID修改其待审批记录的意见与状态（为空的字段不修改）。
 */
public class ApprovalVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 任务ID */
	private String taskId;
	/** 审批意见 */
	private String opinion;
	/** 审批状态 */
	private String status;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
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
}
