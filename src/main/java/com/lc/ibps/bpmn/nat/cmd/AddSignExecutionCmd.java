/*
 * Engine command run inside the engine's command context. It loads the source task and checks that
 * the task's execution is a concurrent child. It then adds a sibling execution under the same
 * parent at the same activity and records history for it. Last, it builds a new task that copies
 * the source's definition and display fields but is assigned to the given user.
 */
package com.lc.ibps.bpmn.nat.cmd;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.task.Task;

/**
 * 并行会签补签：在任务所在的并行多实例根执行下新建一个并发执行，并为用户创建同一节点的任务。
 * 不触发任务create监听器；nrOfInstances等计数由调用方维护。返回新任务ID。
 */
public class AddSignExecutionCmd implements Command<String> {

	private final String taskId;
	private final String userId;

	public AddSignExecutionCmd(String taskId, String userId) {
		this.taskId = taskId;
		this.userId = userId;
	}

	@Override
	public String execute(CommandContext commandContext) {
		TaskEntity source = commandContext.getTaskEntityManager().findTaskById(taskId);
		if (source == null) {
			throw new ActivitiObjectNotFoundException("任务不存在：" + taskId, Task.class);
		}
		ExecutionEntity execution = source.getExecution();
		// Only a concurrent execution has a parent holding parallel siblings; any other task is
		// rejected before anything is created.
		if (!execution.isConcurrent()) {
			throw new ActivitiException("任务不在并行会签中：" + taskId);
		}
		ExecutionEntity child = execution.getParent().createExecution();
		child.setActive(true);
		child.setConcurrent(true);
		child.setScope(false);
		child.setActivity(execution.getActivity());

		commandContext.getHistoryManager().recordActivityStart(child);

		// The creation time comes from the engine clock, so it lines up with the engine's other
		// timestamps.
		TaskEntity task = TaskEntity.create(commandContext.getProcessEngineConfiguration().getClock().getCurrentTime());
		task.setTaskDefinition(source.getTaskDefinition());
		task.setTaskDefinitionKeyWithoutCascade(source.getTaskDefinitionKey());
		task.setNameWithoutCascade(source.getName());
		task.setDescriptionWithoutCascade(source.getDescription());
		task.setPriorityWithoutCascade(source.getPriority());
		task.setDueDateWithoutCascade(source.getDueDate());
		task.setCategoryWithoutCascade(source.getCategory());
		task.setAssigneeWithoutCascade(userId);
		// insert links the task to child and persists it; the execution is then set on the task,
		// and recordTaskId stores the task id on the new activity's history row.
		task.insert(child);
		task.setExecution((DelegateExecution) child);
		commandContext.getHistoryManager().recordTaskId(task);
		return task.getId();
	}
}
