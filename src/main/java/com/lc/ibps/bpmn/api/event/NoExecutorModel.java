/*
 * Data bag for the no-executor event: a static factory fills the task, instance, subject, node and
 * definition fields, which have getters only. The identity list is set separately and stays null
 * unless setIdentifyList is called.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;

/**
 * 无执行人事件的数据：任务、流程实例、节点与原始的执行人身份列表。
 */
public class NoExecutorModel {

	private String taskId;
	private String bpmnInstId;
	private String subject;
	private String nodeId;
	private String nodeName;
	private String bpmnDefId;
	private List<BpmIdentity> identifyList;

	/**
	 * All six parameters are Strings, so argument order is easy to swap: taskId, bpmnInstId,
	 * subject, nodeId, nodeName, bpmnDefId.
	 */
	public static NoExecutorModel getNoExecutorModel(String taskId, String bpmnInstId, String subject, String nodeId,
			String nodeName, String bpmnDefId) {
		NoExecutorModel model = new NoExecutorModel();
		model.taskId = taskId;
		model.bpmnInstId = bpmnInstId;
		model.subject = subject;
		model.nodeId = nodeId;
		model.nodeName = nodeName;
		model.bpmnDefId = bpmnDefId;
		return model;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public String getSubject() {
		return subject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public List<BpmIdentity> getIdentifyList() {
		return identifyList;
	}

	/**
	 * Stores the given list itself, so later changes to it show through getIdentifyList.
	 */
	public void setIdentifyList(List<BpmIdentity> identifyList) {
		this.identifyList = identifyList;
	}
}
