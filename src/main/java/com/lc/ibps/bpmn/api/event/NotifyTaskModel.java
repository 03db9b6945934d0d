/*
 * Data bag for task notifications, built by the static getNotifyModel factory; template variables
 * can be added afterwards with chained addVars calls. Scalar fields have getters only, while vars
 * and identitys stay mutable through the objects their getters return.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.constant.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务通知的数据：任务、流程实例、节点、模板变量、接收人（{id,type}）与触发的动作。
 */
public class NotifyTaskModel {

	private String taskId;
	private String bpmnInstId;
	private String procInstId;
	private String subject;
	private String nodeId;
	private String nodeName;
	private String bpmnDefId;
	/**
	 * Starts empty, never null; the factory copies entries in rather than keeping the caller's
	 * map.
	 */
	private Map<String, Object> vars = new HashMap<String, Object>();
	/**
	 * Starts as an empty list, but setIdentitys can replace it with any list, null included.
	 */
	private List<Map<String, String>> identitys = new ArrayList<Map<String, String>>();
	private ActionType actionType;
	private String actionName;
	private String opinion;

	public static NotifyTaskModel getNotifyModel(String taskId, String bpmnInstId, String procInstId, String subject,
			String nodeId, String nodeName, String bpmnDefId, Map<String, Object> vars, List<Map<String, String>> users,
			ActionType actionType, String actionName, String opinion) {
		NotifyTaskModel model = new NotifyTaskModel();
		model.taskId = taskId;
		model.bpmnInstId = bpmnInstId;
		model.procInstId = procInstId;
		model.subject = subject;
		model.nodeId = nodeId;
		model.nodeName = nodeName;
		model.bpmnDefId = bpmnDefId;
		// A null vars argument leaves the map empty instead of failing.
		if (vars != null) {
			model.vars.putAll(vars);
		}
		// Keeps the caller's list itself, so passing null makes getIdentitys return null rather
		// than an empty list.
		model.setIdentitys(users);
		model.actionType = actionType;
		model.actionName = actionName;
		model.opinion = opinion;
		return model;
	}

	/**
	 * 添加模板变量，返回自身以便连续调用。
	 */
	public NotifyTaskModel addVars(String key, Object value) {
		// A repeated key overwrites the earlier value: addVars("cause", "a").addVars("cause", "b")
		// leaves b.
		vars.put(key, value);
		return this;
	}

	/**
	 * Returns the live map, so changes made by the caller affect this model.
	 */
	public Map<String, Object> getVars() {
		return vars;
	}

	public List<Map<String, String>> getIdentitys() {
		return identitys;
	}

	public void setIdentitys(List<Map<String, String>> identitys) {
		this.identitys = identitys;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public String getActionName() {
		return actionName;
	}

	public String getOpinion() {
		return opinion;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public String getProcInstId() {
		return procInstId;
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
}
