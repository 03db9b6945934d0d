/*
 * Static hooks that the engine listeners call to record execution steps and to close a finished
 * instance. Each recording hook fetches a new BpmExec from the container. pushJoin also decides
 * whether a join gateway is satisfied, writes that outcome into the instance's action command, and
 * builds a minimal task entity and task record for the gateway node. endInst marks a finished
 * instance as ended and moves it and its approvals into history.
 */
package com.lc.ibps.bpmn.nat.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.nat.delegate.BpmDelegateTaskImpl;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.Date;

import org.activiti.engine.impl.bpmn.behavior.InclusiveGatewayActivityBehavior;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 引擎监听器调用的执行记录钩子（BpmExec为原型Bean，每次从容器取）。
 */
final class BpmExecHooks {

	private BpmExecHooks() {
	}

	static void pushAutoTask(BpmDelegateExecution execution) {
		AppUtil.getBean(BpmExec.class).pushAutoTask(execution);
	}

	static void pushCallActivityEndGateWay(BpmDelegateExecution execution) {
		AppUtil.getBean(BpmExec.class).pushCallActivityEndGateWay(execution);
	}

	/**
	 * 分支到达汇合网关（在网关执行之前）：按引擎的并行、包容网关是否因此满足，在命令上设置CurrentEventType
	 * （GatewayMetJoinEvent/GatewayUnmetJoinEvent）和网关的节点类型，再以网关节点（任务Id为到达的任务）
	 * 记录执行（BpmExec.push）：网关的执行由到达的任务的执行进入，满足时完成，后续任务由它进入。
	 */
	static void pushJoin(ExecutionEntity execution) {
		// The listener fires on start of the gateway, so the execution's activity is the join
		// gateway itself.
		ActivityImpl join = execution.getActivity();
		// Inclusive join: met when the arriving execution is not concurrent or no other active
		// concurrent execution remains. Parallel join: met when the inactive concurrent executions
		// at this gateway plus the arriving one (+1, as it is not yet inactive) equal the incoming
		// flows. For example, 2 waiting + 1 arriving with 3 incoming flows is met.
		boolean met = join.getActivityBehavior() instanceof InclusiveGatewayActivityBehavior
				? !execution.isConcurrent() || !((InclusiveGatewayActivityBehavior) join.getActivityBehavior()).activeConcurrentExecutionsExist(execution)
				: execution.findInactiveConcurrentExecutions(join).size() + 1 == join.getIncomingTransitions().size();
		// Needs variable instanceId_ and a registered command; BpmExecutionEventListener calls
		// this only after inTaskAction has confirmed both.
		ActionCmd cmd = BpmnContextUtil.getActionCmd(execution.getVariable("instanceId_").toString());
		cmd.addTransitVars("CurrentEventType", met ? "GatewayMetJoinEvent" : "GatewayUnmetJoinEvent");
		// The node type is stored under the key that matches the outcome.
		cmd.addTransitVars(met ? "GatewayMetNoteType" : "GatewayUnmetNoteType", join.getProperty("type"));
		// bpmTask_ is the task whose completion reached the gateway; its task, instance and
		// definition ids carry over to the gateway record.
		IBpmTask arrived = (IBpmTask) cmd.getTransitVars("bpmTask_");
		BpmTaskPo gateway = new BpmTaskPo();
		gateway.setTaskId(arrived.getTaskId());
		gateway.setProcInstId(arrived.getProcInstId());
		gateway.setProcDefId(arrived.getProcDefId());
		gateway.setNodeId(join.getId());
		gateway.setName((String) join.getProperty("name"));
		// Only the node key, execution id and definition id are set; this code never saves the
		// entity.
		TaskEntity task = new TaskEntity();
		task.setTaskDefinitionKeyWithoutCascade(join.getId());
		task.setExecutionId(execution.getId());
		task.setProcessDefinitionId(execution.getProcessDefinitionId());
		AppUtil.getBean(BpmExec.class).push(new BpmDelegateTaskImpl(task), gateway);
	}

	/**
	 * 流程实例正常结束（到达结束事件）：与管理员结束（BpmProcInstServiceImpl.endProcInst）一样置为结束、
	 * 记录结束时间和耗时（毫秒），审批记录归档，实例移入历史；引擎自行结束实例。
	 * 实例已不在运行表（已被管理员结束或删除）时不做任何事。
	 */
	static void endInst(Object instId) {
		BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		// A null id, or an instance no longer in the runtime table, ends the hook with no changes.
		BpmInstPo inst = instId == null ? null : bpmInstRepository.get(instId.toString());
		if (inst == null) {
			return;
		}
		inst.setStatus(ProcInstStatus.STATUS_END.getKey());
		inst.setEndTime(new Date());
		// Duration in milliseconds since creation: a createTime of 1000 ms and an endTime of 6000
		// ms give 5000.
		inst.setDuration(inst.getEndTime().getTime() - inst.getCreateTime().getTime());
		BpmInst bpmInst = bpmInstRepository.newInstance(inst);
		// Order matters: the end status is written first, approvals are archived and removed,
		// history is created, and only then is the runtime row deleted.
		bpmInst.update();
		BpmApprove bpmApprove = AppUtil.getBean(BpmApproveRepository.class).newInstance();
		bpmApprove.archiveHistory(inst.getId());
		bpmApprove.delByInstId(inst.getId());
		bpmInst.createHistory(inst.getId());
		bpmInst.delete(inst.getId());
	}
}
