/*
 * Engine command that resolves a deployed definition by id, rejects it if suspended, and finds the
 * requested activity. It then starts a new instance there with the given business key and
 * variables and returns the instance id.
 */
package com.lc.ibps.bpmn.nat.cmd;

import java.util.Map;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 启动流程实例，实例从指定节点开始执行（不经过开始事件）。流程启动监听器照常触发。
 */
public class StartProcInstAtNodeCmd implements Command<String> {

	private final String bpmnDefId;
	private final String businessKey;
	private final Map<String, Object> variables;
	private final String nodeId;

	public StartProcInstAtNodeCmd(String bpmnDefId, String businessKey, Map<String, Object> variables, String nodeId) {
		this.bpmnDefId = bpmnDefId;
		this.businessKey = businessKey;
		this.variables = variables;
		this.nodeId = nodeId;
	}

	@Override
	public String execute(CommandContext commandContext) {
		ProcessDefinitionEntity definition = commandContext.getProcessEngineConfiguration().getDeploymentManager()
				.findDeployedProcessDefinitionById(bpmnDefId);
		if (definition.isSuspended()) {
			throw new ActivitiException("流程定义已挂起，不能启动：" + bpmnDefId);
		}
		// nodeId must be an activity id of this definition; any activity is accepted, not only a
		// start event.
		ActivityImpl initial = definition.findActivity(nodeId);
		if (initial == null) {
			throw new ActivitiException("流程定义" + bpmnDefId + "中不存在节点：" + nodeId);
		}
		// Same steps as the stock start: create (history, starter link), variables, then start.
		ExecutionEntity instance = definition.createProcessInstance(businessKey, initial);
		// Variables are set before start, so listeners and the first activity can read them; null
		// leaves the instance without initial variables.
		if (variables != null) {
			instance.setVariables(variables);
		}
		instance.start();
		return instance.getId();
	}
}
