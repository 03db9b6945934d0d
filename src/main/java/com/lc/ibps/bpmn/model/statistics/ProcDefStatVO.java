/*
 * Shared base for per-definition statistics rows; subclasses differ only in type, and the type
 * tells what the count measures.
 */
package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

/**
 * 按流程定义统计的一行：定义key、定义名称和数量。
 */
public abstract class ProcDefStatVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 流程定义key */
	private String procDefKey;
	/** 流程定义名称 */
	private String procDefName;
	/** 数量 */
	private Integer count;

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	/**
	 * The count is a boxed Integer and stays null until it is set.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
