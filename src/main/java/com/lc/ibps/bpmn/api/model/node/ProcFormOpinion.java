/*
 * Serializable display setting for a form opinion, naming the opinion and the node it belongs to.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 表单意见的显示设置：意见名、所属节点、是否隐藏。
 */
public class ProcFormOpinion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nodeId;
	private String name;
	/**
	 * Boxed Boolean, so it can be null as well as true or false when the hide flag was never set;
	 * any code that unboxes it must handle null.
	 */
	private Boolean bpmOpinionHide;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getBpmOpinionHide() {
		return bpmOpinionHide;
	}

	public void setBpmOpinionHide(Boolean bpmOpinionHide) {
		this.bpmOpinionHide = bpmOpinionHide;
	}
}
