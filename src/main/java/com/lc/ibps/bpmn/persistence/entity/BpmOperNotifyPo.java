/*
 * Holds one notice raised by a process operation. It records the engine and business definition
 * and instance, the node, the sender, and the title, type, plain-text and HTML body. Receivers
 * come along as BpmOperNotifyRecerPo objects, and each one's notifyId carries this notice's id.
 * Setters store values exactly as given, with no checks and no defaults.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 描述：流程操作通知 实体对象
 * </pre>
 */
public class BpmOperNotifyPo implements Serializable {

	/**
	 * Fixed at 1, so serialized instances still deserialize after fields are added or removed;
	 * fields absent from the stream come back as null.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 引擎流程定义ID */
	private String bpmnDefId;
	/** 引擎流程实例ID */
	private String bpmnInstId;
	/** 流程定义ID */
	private String procDefId;
	/** 流程实例ID */
	private String procInstId;
	/** 节点ID */
	private String nodeId;
	/** 通知人 */
	private String notifier;
	/** 标题 */
	private String notifyTitle;
	/** 通知类型 */
	private String notifyType;
	/** 内容 */
	private String notifyContent;
	/** HTML内容 */
	private String notifyHtmlContent;
	/** 创建时间 */
	private Date createTime;
	/** 接收人列表（非持久） */
	private List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNotifier() {
		return notifier;
	}

	public void setNotifier(String notifier) {
		this.notifier = notifier;
	}

	public String getNotifyTitle() {
		return notifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public String getNotifyHtmlContent() {
		return notifyHtmlContent;
	}

	public void setNotifyHtmlContent(String notifyHtmlContent) {
		this.notifyHtmlContent = notifyHtmlContent;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the very list that was set, or null when none was; changes made through it reach
	 * this object, and the list is not stored with the notice.
	 */
	public List<BpmOperNotifyRecerPo> getBpmOperNotifyRecerPoList() {
		return bpmOperNotifyRecerPoList;
	}

	public void setBpmOperNotifyRecerPoList(List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList) {
		this.bpmOperNotifyRecerPoList = bpmOperNotifyRecerPoList;
	}

	/**
	 * Leaves every field null; values arrive only through the setters.
	 */
	public BpmOperNotifyPo() {
	}

	/**
	 * Copies the ten values into their fields as given; id, createTime and the receiver list stay
	 * null. All ten are Strings, so passing them in another order still compiles and silently
	 * swaps, for example, procDefId and procInstId.
	 */
	public BpmOperNotifyPo(String bpmnDefId, String bpmnInstId, String procDefId, String procInstId, String nodeId,
			String notifier, String notifyTitle, String notifyType, String notifyContent, String notifyHtmlContent) {
		this.bpmnDefId = bpmnDefId;
		this.bpmnInstId = bpmnInstId;
		this.procDefId = procDefId;
		this.procInstId = procInstId;
		this.nodeId = nodeId;
		this.notifier = notifier;
		this.notifyTitle = notifyTitle;
		this.notifyType = notifyType;
		this.notifyContent = notifyContent;
		this.notifyHtmlContent = notifyHtmlContent;
	}

}
