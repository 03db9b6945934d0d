/*
 * Exposes engine tasks through NatTaskService: lookups read a task entity or its variables, and
 * completion either calls the engine's own complete or, when a destination node is given, runs a
 * jump command through the management service. Engine exceptions raised while completing are
 * passed to NatExceptionUtil.unwrap, and its result is thrown.
 */
package com.lc.ibps.bpmn.nat.task;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.nat.NatExceptionUtil;
import com.lc.ibps.bpmn.nat.cmd.CompleteTaskJumpCmd;
import com.lc.ibps.bpmn.nat.delegate.BpmDelegateTaskImpl;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ManagementService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.springframework.stereotype.Service;

/**
 * 基于Activiti 5.22 TaskService的任务接口实现；带目标节点的完成（跳转）用自定义命令。
 */
@Service
public class NatTaskServiceImpl implements NatTaskService {

	@Resource
	private TaskService taskService;
	@Resource
	private ManagementService managementService;

	@Override
	public BpmDelegateTask getByTaskId(String bpmnTaskId) {
		// Inside a listener this reuses the running command, whose cache also holds tasks not yet flushed.
		TaskEntity task = managementService.executeCommand(ctx -> ctx.getTaskEntityManager().findTaskById(bpmnTaskId));
		// A missing task yields null rather than an empty wrapper, so callers must check for it.
		return task == null ? null : new BpmDelegateTaskImpl(task);
	}

	@Override
	public Object getVariable(String bpmnTaskId, String name) {
		return taskService.getVariable(bpmnTaskId, name);
	}

	@Override
	public Map<String, Object> getVariables(String bpmnTaskId) {
		// Copied into a new map so that caller edits do not reach the map the engine returned.
		return new HashMap<>(taskService.getVariables(bpmnTaskId));
	}

	@Override
	public void completeTask(String bpmnTaskId, Map<String, Object> variables) {
		try {
			taskService.complete(bpmnTaskId, variables);
		} catch (ActivitiException e) {
			// Only ActivitiException is unwrapped; other runtime exceptions pass through
			// unchanged.
			throw NatExceptionUtil.unwrap(e);
		}
	}

	@Override
	public void completeTask(String bpmnTaskId, Map<String, Object> variables, String destination) {
		// A null or empty destination falls back to ordinary completion.
		if (StringUtil.isEmpty(destination)) {
			completeTask(bpmnTaskId, variables);
			return;
		}
		try {
			managementService.executeCommand(new CompleteTaskJumpCmd(bpmnTaskId, variables, destination));
		} catch (ActivitiException e) {
			throw NatExceptionUtil.unwrap(e);
		}
	}
}
