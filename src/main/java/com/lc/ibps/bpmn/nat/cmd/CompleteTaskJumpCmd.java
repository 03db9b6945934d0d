/*
 * Engine command that finishes a task and moves its execution straight to another activity instead
 * of following outgoing flows. It looks up both the task and the target first, so bad ids fail
 * before anything changes. It then writes variables, fires the complete listeners and deletes the
 * task. For a multi-instance activity, it collapses all instances onto the root execution before
 * taking a temporary JumpTransition.
 */
package com.lc.ibps.bpmn.nat.cmd;

import java.util.ArrayList;
import java.util.Map;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.task.Task;

/**
 * 完成任务并跳转：设置变量，触发任务的complete监听器，删除任务，再让执行离开当前节点直接到达目标节点。
 * 当前节点为多实例时，先删除其余实例的任务和执行，由多实例的根执行离开节点。
 */
public class CompleteTaskJumpCmd implements Command<Void> {

	private static final String DELETE_REASON_JUMP = "jump";

	private final String taskId;
	private final Map<String, Object> variables;
	private final String destination;

	public CompleteTaskJumpCmd(String taskId, Map<String, Object> variables, String destination) {
		this.taskId = taskId;
		this.variables = variables;
		this.destination = destination;
	}

	@Override
	public Void execute(CommandContext commandContext) {
		TaskEntity task = commandContext.getTaskEntityManager().findTaskById(taskId);
		if (task == null) {
			throw new ActivitiObjectNotFoundException("任务不存在：" + taskId, Task.class);
		}
		ExecutionEntity execution = task.getExecution();
		// The target is looked up in the task's own process definition, so the destination must be
		// a node of that definition.
		ActivityImpl target = execution.getProcessDefinition().findActivity(destination);
		if (target == null) {
			throw new ActivitiException("目标节点不存在：" + destination);
		}
		if (variables != null) {
			task.setExecutionVariables(variables);
		}
		// As TaskEntity.complete, without signalling the execution.
		task.fireEvent(TaskListener.EVENTNAME_COMPLETE);
		// Deleted with the completed reason, so history shows this task as finished; sibling
		// instances deleted later get the jump reason instead.
		commandContext.getTaskEntityManager().deleteTask(task, TaskEntity.DELETE_REASON_COMPLETED, false);
		execution.removeTask(task);

		ActivityImpl current = execution.getActivity();
		if (current.getActivityBehavior() instanceof MultiInstanceActivityBehavior) {
			execution = leaveMultiInstance(commandContext, execution, current);
		}
		execution.take(new JumpTransition(current, target));
		return null;
	}

	/**
	 * 删除多实例节点的其他实例，返回多实例的根执行。
	 */
	private ExecutionEntity leaveMultiInstance(CommandContext commandContext, ExecutionEntity execution, ActivityImpl current) {
		if (!execution.isConcurrent()) {
			// Sequential: the instance runs on the multi-instance execution itself.
			return execution;
		}
		ExecutionEntity root = execution.getParent();
		// Copies are iterated because deleting tasks and removing children changes the live lists;
		// every child is removed, including the one the completed task ran on.
		for (ExecutionEntity child : new ArrayList<>(root.getExecutions())) {
			for (TaskEntity other : new ArrayList<>(child.getTasks())) {
				commandContext.getTaskEntityManager().deleteTask(other, DELETE_REASON_JUMP, false);
				child.removeTask(other);
			}
			child.remove();
		}
		// The root is reactivated at the current activity, so take leaves from there as if the
		// whole multi-instance node had ended.
		root.setActive(true);
		root.setActivity(current);
		return root;
	}
}
