/*
 * Adapts an Activiti DelegateExecution to the module's BpmDelegateExecution interface. It forwards
 * definition, instance and node ids, node name and variables straight to the wrapped execution,
 * and passes the multi-instance lookup on to BpmDelegateUtil.
 */
package com.lc.ibps.bpmn.nat.delegate;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 引擎执行的包装，在引擎监听器内创建并使用。
 */
public class BpmDelegateExecutionImpl implements BpmDelegateExecution {

	private final DelegateExecution execution;

	public BpmDelegateExecutionImpl(DelegateExecution execution) {
		this.execution = execution;
	}

	@Override
	public String getBpmnDefId() {
		return execution.getProcessDefinitionId();
	}

	@Override
	public String getBpmnInstId() {
		return execution.getProcessInstanceId();
	}

	@Override
	public String getNodeId() {
		return execution.getCurrentActivityId();
	}

	@Override
	public String getNodeName() {
		return execution.getCurrentActivityName();
	}

	@Override
	public Object getVariable(String name) {
		return execution.getVariable(name);
	}

	@Override
	public Map<String, Object> getVariables() {
		// Returns a new HashMap, so changes the caller makes to the result do not reach the
		// execution's own variable map.
		return new HashMap<>(execution.getVariables());
	}

	@Override
	public void setVariables(Map<String, Object> variables) {
		execution.setVariables(variables);
	}

	@Override
	public MultiInstanceType multiInstanceType() {
		// Resolved from the deployed definition by the current activity id; if either id is null
		// the result is NO.
		return BpmDelegateUtil.multiInstanceType(execution.getProcessDefinitionId(), execution.getCurrentActivityId());
	}
}
