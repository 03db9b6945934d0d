package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;

import java.util.Map;

/**
 * 监听器看到的引擎执行（对引擎执行的包装）。
 */
public interface BpmDelegateExecution {

	/**
	 * 引擎流程定义ID。
	 */
	String getBpmnDefId();

	/**
	 * 引擎流程实例ID。
	 */
	String getBpmnInstId();

	/**
	 * 当前节点ID。
	 */
	String getNodeId();

	/**
	 * 当前节点名称。
	 */
	String getNodeName();

	/**
	 * 变量（沿执行树向上查找）。
	 */
	Object getVariable(String name);

	/**
	 * 全部变量的可修改副本。
	 */
	Map<String, Object> getVariables();

	/**
	 * 设置变量。
	 */
	void setVariables(Map<String, Object> variables);

	/**
	 * 当前节点的多实例类型。
	 */
	MultiInstanceType multiInstanceType();
}
