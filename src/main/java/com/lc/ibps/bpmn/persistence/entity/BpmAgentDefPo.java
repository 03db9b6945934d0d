/*
 * Serializable child row of an agent setting that names one process definition key covered by that
 * setting. It also carries the definition's name for display.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：代理流程 实体对象（代理设置的子表）
 * </pre>
 */
public class BpmAgentDefPo implements Serializable {

	/**
	 * The serial version is explicit, so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 代理设置ID */
	private String mainId;
	/** 流程定义key */
	private String procDefKey;
	/** 流程定义名称（非持久） */
	private String procDefName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Holds the id of the owning BpmAgentPo, whose bpmAgentDefPoList groups rows like this one.
	 */
	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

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
}
