/*
 * Engine-side access to tasks: look up a task and its variables by engine task ID, then complete
 * the task, optionally jumping to a destination node. The map returned by getVariables can be
 * changed and passed back to completeTask.
 */
package com.lc.ibps.bpmn.api.nat.task;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import java.util.Map;

/**
 * 引擎任务接口：取任务及其变量，完成任务。
 */
public interface NatTaskService {

	/**
	 * 引擎任务，不存在时为null。
	 */
	BpmDelegateTask getByTaskId(String bpmnTaskId);

	Object getVariable(String bpmnTaskId, String name);

	/**
	 * 任务可见的全部变量（可修改的副本）。
	 */
	Map<String, Object> getVariables(String bpmnTaskId);

	/**
	 * 以变量完成任务，沿节点的出口连线流转。
	 */
	void completeTask(String bpmnTaskId, Map<String, Object> variables);

	/**
	 * 以变量完成任务；destination非空时离开当前节点直接到达该节点（跳转），为空时同completeTask(taskId, variables)。
	 * 两种方式都先发布TaskCompleteEvent，再删除任务。
	 */
	void completeTask(String bpmnTaskId, Map<String, Object> variables, String destination);
}
