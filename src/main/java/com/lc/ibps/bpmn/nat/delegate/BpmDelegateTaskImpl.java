/*
 * Adapts an Activiti task entity to BpmDelegateTask. On each call it picks a source: the entity
 * itself when a command context is active on the thread, and TaskService otherwise. Variable reads
 * look first at ContextVariableUtil's per-execution values and then fall back to engine variables.
 * getExecutors finds who acts on the task in three steps: a BpmIdentity element variable, then the
 * node's identity rules, then the engine assignee plus candidate users converted to identities.
 */
package com.lc.ibps.bpmn.nat.delegate;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.activiti.engine.ManagementService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.db.DbSqlSession;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.task.IdentityLink;
import org.activiti.engine.task.IdentityLinkType;

/**
 * 引擎任务的包装。在引擎命令内（监听器中）直接使用任务实体，命令外经TaskService读写变量。
 */
public class BpmDelegateTaskImpl implements BpmDelegateTask {

	private final TaskEntity task;

	public BpmDelegateTaskImpl(DelegateTask task) {
		// The cast needs a TaskEntity; any other DelegateTask implementation throws
		// ClassCastException here.
		this.task = (TaskEntity) task;
	}

	@Override
	public String getId() {
		return task.getId();
	}

	@Override
	public String getName() {
		return task.getName();
	}

	@Override
	public String getTaskDefinitionKey() {
		return task.getTaskDefinitionKey();
	}

	@Override
	public String getExecutionId() {
		return task.getExecutionId();
	}

	@Override
	public String getProcessInstanceId() {
		return task.getProcessInstanceId();
	}

	@Override
	public Date getDueDate() {
		return task.getDueDate();
	}

	@Override
	public int getPriority() {
		return task.getPriority();
	}

	@Override
	public int getSuspensionState() {
		return task.getSuspensionState();
	}

	@Override
	public String getBpmnDefId() {
		return task.getProcessDefinitionId();
	}

	@Override
	public String getSupperExecutionId() {
		// Through the command cache, so a sub-process started in the running command is found too.
		ExecutionEntity instance = AppUtil.getBean(ManagementService.class)
				.executeCommand(ctx -> ctx.getExecutionEntityManager().findExecutionById(task.getProcessInstanceId()));
		// Null when the instance is not found; otherwise its super execution id, which is null for
		// an instance that no call activity started.
		return instance == null ? null : instance.getSuperExecutionId();
	}

	@Override
	public Object getVariable(String name) {
		// Context values come first, so a value set in the running action wins over the stored
		// variable; a null context value falls through to the engine.
		Object value = getContextVariable(name);
		if (value != null) {
			return value;
		}
		return getEngineVariable(name);
	}

	@Override
	public String getVariableString(String name) {
		Object value = getVariable(name);
		// Non-string values come back in their toString form; null stays null.
		return value == null ? null : value.toString();
	}

	@Override
	public Map<String, Object> getVariables() {
		// Inside a command the entity is read directly; outside one, TaskService runs its own
		// command. Either way the caller gets a copy.
		if (BpmDelegateUtil.inCommand()) {
			return new HashMap<>(task.getVariables());
		}
		return new HashMap<>(taskService().getVariables(task.getId()));
	}

	@Override
	public void setVariable(String name, Object value) {
		if (BpmDelegateUtil.inCommand()) {
			task.setVariable(name, value);
		} else {
			taskService().setVariable(task.getId(), name, value);
		}
	}

	@Override
	public MultiInstanceType multiInstanceType() {
		return BpmDelegateUtil.multiInstanceType(task.getProcessDefinitionId(), task.getTaskDefinitionKey());
	}

	@Override
	public List<BpmIdentity> getExecutors() {
		List<BpmIdentity> executors = new ArrayList<>();
		// A countersign instance carries its signer as the multi-instance element variable.
		Object assignee = getEngineVariable("assignee");
		// instanceof also rejects null, so a missing or non-identity variable falls through to the
		// rule lookup.
		if (assignee instanceof BpmIdentity) {
			executors.add((BpmIdentity) assignee);
			return executors;
		}
		// 节点的人员规则（以实例变量和业务数据计算）；没有规则时取引擎任务的所属人和候选人。
		String defId = AppUtil.getBean(BpmDefineRepository.class).getDefIdByBpmnDefId(task.getProcessDefinitionId());
		// The module definition id is derived from the engine definition id; the module instance
		// id comes from variable instanceId_.
		executors.addAll(AppUtil.getBean(BpmIdentityService.class).findByDefIdNodeIdData(task.getProcessInstanceId(), defId,
				getVariableString("instanceId_"), task.getTaskDefinitionKey(), false, false));
		if (!executors.isEmpty()) {
			return executors;
		}
		// userIds keeps insertion order and skips duplicates, so the assignee comes first and a
		// candidate equal to it is not added twice.
		List<String> userIds = new ArrayList<>();
		if (task.getAssignee() != null) {
			userIds.add(task.getAssignee());
		}
		// The loop keeps only CANDIDATE links that carry a user id, so group links and other link
		// types from either source are skipped.
		Collection<? extends IdentityLink> links = BpmDelegateUtil.inCommand() ? task.getCandidates()
				: taskService().getIdentityLinksForTask(task.getId());
		for (IdentityLink link : links) {
			if (IdentityLinkType.CANDIDATE.equals(link.getType()) && link.getUserId() != null && !userIds.contains(link.getUserId())) {
				userIds.add(link.getUserId());
			}
		}
		// Returns the empty list instead of calling the converter with no ids.
		if (userIds.isEmpty()) {
			return executors;
		}
		return AppUtil.getBean(BpmIdentityConverter.class).convertByUserIdList(userIds);
	}

	/**
	 * ContextVariableUtil中任务执行的变量；在引擎命令内取任务执行、其上级执行和本命令中其下级执行（多实例、
	 * 内嵌子流程等结束后，后续任务在上级执行中产生）中最近设置的值。
	 */
	private Object getContextVariable(String name) {
		// Outside a command only the values stored for the task's own execution are checked.
		if (!BpmDelegateUtil.inCommand()) {
			return ContextVariableUtil.INSTANCE.getVariable(task.getExecutionId(), name);
		}
		// lineIds holds the task's execution and every ancestor; for a task in a sub-process
		// execution, for example, that is the sub execution, its parent and the process instance.
		Set<String> lineIds = new HashSet<>();
		for (ExecutionEntity execution = task.getExecution(); execution != null; execution = execution.getParent()) {
			lineIds.add(execution.getId());
		}
		DbSqlSession session = Context.getCommandContext().getDbSqlSession();
		// Executions are visited in the order getExecutionIds gives, and the first related
		// execution with a non-null value wins.
		for (String id : ContextVariableUtil.INSTANCE.getExecutionIds()) {
			Object value = ContextVariableUtil.INSTANCE.getVariable(id, name);
			if (value == null) {
				continue;
			}
			if (lineIds.contains(id)) {
				return value;
			}
			// 已结束的执行仍在命令缓存中，并保留其上级。
			for (ExecutionEntity execution = session.findInCache(ExecutionEntity.class, id); execution != null; execution = execution.getParent()) {
				if (execution.getId().equals(task.getExecutionId())) {
					return value;
				}
			}
		}
		// Null when no related execution has a value under this name.
		return null;
	}

	private Object getEngineVariable(String name) {
		if (BpmDelegateUtil.inCommand()) {
			return task.getVariable(name);
		}
		return taskService().getVariable(task.getId(), name);
	}

	/**
	 * Fetched from the container on every call; the wrapper holds no service reference.
	 */
	private static TaskService taskService() {
		return AppUtil.getBean(TaskService.class);
	}
}
