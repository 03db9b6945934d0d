/*
 * Holds one form-permission record for a process definition and optionally a node, with its type
 * and its permission JSON as text.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：表单权限 实体对象
 * </pre>
 */
public class BpmFormRightsPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String procDefId;
	/** 节点ID（流程级为空） */
	private String nodeId;
	/** 权限类型（flow、inst、node） */
	private String rightsType;
	/** 权限JSON */
	private String permission;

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
	 * A free string; nothing here limits it to the listed types.
	 */
	public String getRightsType() {
		return rightsType;
	}

	public void setRightsType(String rightsType) {
		this.rightsType = rightsType;
	}

	/**
	 * Returns the JSON text unparsed; no check is made that it matches rightsType.
	 */
	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
