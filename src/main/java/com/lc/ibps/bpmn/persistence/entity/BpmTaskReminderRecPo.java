/*
 * Logs one reminder sent for a task: which process definition and task, the user reminded, the
 * kind of reminder, when it was sent and its text.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 描述：任务催办记录 实体对象
 * </pre>
 */
public class BpmTaskReminderRecPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String procDefId;
	/** 任务ID */
	private String taskId;
	/** 被催办人ID */
	private String userId;
	/** 催办类型 */
	private Short remindType;
	/** 催办时间 */
	private Date reminderTime;
	/** 内容 */
	private String content;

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

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * A boxed Short, so it is null until set, and unboxing it before then throws
	 * NullPointerException; this class gives its values no meaning.
	 */
	public Short getRemindType() {
		return remindType;
	}

	public void setRemindType(Short remindType) {
		this.remindType = remindType;
	}

	/**
	 * Holds whatever time the caller sets; nothing here stamps it.
	 */
	public Date getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(Date reminderTime) {
		this.reminderTime = reminderTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
