/*
 * Stores one reminder setting for a task node in a process definition, naming another node it is
 * measured relative to.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：任务节点催办设置 实体对象
 * </pre>
 */
public class BpmTaskReminderPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String procDefId;
	/** 节点ID */
	private String nodeId;
	/** 相对节点ID */
	private String relNodeId;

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

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * The id of the node the reminder is relative to; nothing here compares it with nodeId.
	 */
	public String getRelNodeId() {
		return relNodeId;
	}

	public void setRelNodeId(String relNodeId) {
		this.relNodeId = relNodeId;
	}
}
