/*
 * Mutable holder that pairs a border colour with a status string for one node of a flow diagram.
 * Both fields are null until their setters run.
 */
package com.lc.ibps.bpmn.api.model.image;

/**
 * 流程图节点样式：边框颜色与节点状态。
 */
public class FlowImageStyle {

	private String borderColor;
	private String status;

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
