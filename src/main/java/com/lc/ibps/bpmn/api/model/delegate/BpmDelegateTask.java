/*
 * Task view handed to listeners, mixing plain engine task fields with extras; getVariable consults
 * context variables before engine variables, while getVariables returns engine variables only.
 */
package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 监听器看到的引擎任务（对引擎任务的包装，另含引擎定义ID、执行人、上级执行ID和多实例类型）。
 */
public interface BpmDelegateTask {

	String getId();

	String getName();

	String getTaskDefinitionKey();

	/**
	 * Execution id under which getVariable first looks for ContextVariableUtil variables.
	 */
	String getExecutionId();

	String getProcessInstanceId();

	Date getDueDate();

	int getPriority();

	int getSuspensionState();

	/**
	 * 引擎流程定义ID。
	 */
	String getBpmnDefId();

	/**
	 * 流程实例的上级执行ID（父流程中的调用活动），非子流程时为null。
	 */
	String getSupperExecutionId();

	/**
	 * 变量：先取ContextVariableUtil中任务执行（及其上级执行）的上下文变量，再取引擎变量。
	 */
	Object getVariable(String name);

	/**
	 * 变量的字符串值，无值时为null。
	 */
	String getVariableString(String name);

	/**
	 * 全部引擎变量的可修改副本。
	 */
	Map<String, Object> getVariables();

	/**
	 * Sets a variable on the wrapped task.
	 */
	void setVariable(String name, Object value);

	/**
	 * 节点的多实例类型。
	 */
	MultiInstanceType multiInstanceType();

	/**
	 * 引擎中为任务设置的执行人：多实例元素变量assignee（BpmIdentity），否则任务的办理人和候选人。
	 */
	List<BpmIdentity> getExecutors();
}
