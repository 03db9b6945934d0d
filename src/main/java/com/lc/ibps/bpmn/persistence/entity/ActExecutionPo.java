/*
 * Serializable holder for one engine execution row, holding its id, its parent execution, its
 * engine process instance and the node it stands on. All four values are plain strings, null until
 * set.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：引擎执行实例（ACT_RU_EXECUTION）实体对象
 * </pre>
 */
public class ActExecutionPo implements Serializable {

	/**
	 * The serial version is explicit, so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/** 执行ID */
	private String id;
	/** 父执行ID */
	private String parentId;
	/** 引擎流程实例ID */
	private String procInstId;
	/** 当前节点ID */
	private String actId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}
}
