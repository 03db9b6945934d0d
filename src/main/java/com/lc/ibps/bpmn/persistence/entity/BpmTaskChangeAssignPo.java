/*
 * Holds one delegate named in a task transfer or agency record, linked to that record through
 * mainId.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：任务转办/代理的代理人 实体对象
 * </pre>
 */
public class BpmTaskChangeAssignPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 转办记录ID */
	private String mainId;
	/** 类型 */
	private String type;
	/** 代理人ID */
	private String executor;
	/** 代理人名称（非持久） */
	private String executorName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

	/**
	 * Nothing in this class derives the name from executor; it stays null until a caller sets it.
	 */
	public String getExecutorName() {
		return executorName;
	}

	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}
}
