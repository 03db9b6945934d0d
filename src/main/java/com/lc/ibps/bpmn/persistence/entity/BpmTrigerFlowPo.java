/*
 * Configures a process to be started when a given button is used on a node of a definition,
 * exposed through ITrigerFlow. Start parameters ride along as BpmTrigerParamPo objects, each
 * pointing back through trigerId to this record's id. Neither the parameters nor the delete flag
 * are stored with it.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * 描述：触发流程 实体对象
 * </pre>
 */
public class BpmTrigerFlowPo implements ITrigerFlow, Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String defId;
	/** 节点ID */
	private String nodeId;
	/** 触发的按钮（编码或别名） */
	private String action;
	/** 要启动的流程（定义key） */
	private String trigerFlowKey;
	/** 参数列表（不存储） */
	private List<BpmTrigerParamPo> bpmTrigerParamPoList;
	/** 保存前删除原参数（不存储） */
	private boolean delBeforeSave;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTrigerFlowKey() {
		return trigerFlowKey;
	}

	public void setTrigerFlowKey(String trigerFlowKey) {
		this.trigerFlowKey = trigerFlowKey;
	}

	/**
	 * Returns the very list that was set, or null by default.
	 */
	public List<BpmTrigerParamPo> getBpmTrigerParamPoList() {
		return bpmTrigerParamPoList;
	}

	public void setBpmTrigerParamPoList(List<BpmTrigerParamPo> bpmTrigerParamPoList) {
		this.bpmTrigerParamPoList = bpmTrigerParamPoList;
	}

	/**
	 * False by default, as a boolean field starts false; a caller must set it to true to have the
	 * old parameters removed before saving.
	 */
	public boolean isDelBeforeSave() {
		return delBeforeSave;
	}

	public void setDelBeforeSave(boolean delBeforeSave) {
		this.delBeforeSave = delBeforeSave;
	}
}
