/*
 * Engine execution listener whose behavior depends on the Kind given at construction. notify wraps
 * the execution once and dispatches on that kind. Recording hooks run only during a
 * task-completion action, which is detected through the action command registered for the instance
 * variable instanceId_. For a called process, end handling first makes sure the parent instance
 * has a command before any recording happens.
 */
package com.lc.ibps.bpmn.nat.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.CallSubProcStartEvent;
import com.lc.ibps.bpmn.api.event.ProcStartEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.nat.delegate.BpmDelegateExecutionImpl;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.SubProcessMultiInstanceStartEvent;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

/**
 * 引擎执行监听器，按登记的种类发布模块事件或调用执行记录的钩子（同步，在引擎命令的线程和事务中）：
 * 流程启动发布ProcStartEvent；调用活动启动发布CallSubProcStartEvent；多实例内嵌子流程启动发布
 * SubProcessMultiInstanceStartEvent；自动节点（服务、脚本、接收任务）启动和被调用子流程结束时
 * 在任务完成动作中记录执行（BpmExec.pushAutoTask、BpmExec.pushCallActivityEndGateWay），分支到达汇合网关时
 * 亦然（BpmExecHooks.pushJoin）；
 * 流程结束时实例移入历史（BpmExecHooks.endInst）。
 */
public class BpmExecutionEventListener implements ExecutionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * 监听的种类。
	 */
	public enum Kind {
		PROC_START, PROC_END, CALL_START, MULTI_SUB_START, AUTO_TASK, JOIN
	}

	/**
	 * Fixed for each listener; BpmnEventParseHandler keeps one shared instance per kind.
	 */
	private final Kind kind;

	public BpmExecutionEventListener(Kind kind) {
		this.kind = kind;
	}

	@Override
	public void notify(DelegateExecution execution) {
		BpmDelegateExecution bpmExecution = new BpmDelegateExecutionImpl(execution);
		switch (kind) {
		case PROC_START:
			procStart(execution, bpmExecution);
			break;
		case PROC_END:
			// The parent instance must have a command before this child ends, so that the parent
			// can go on.
			if (isCalled(execution)) {
				setParentCmd(execution);
			}
			if (isCalled(execution) && inTaskAction(execution)) {
				BpmExecHooks.pushCallActivityEndGateWay(bpmExecution);
			}
			// Runs for every process end, called or not; endInst ignores a missing id or instance.
			BpmExecHooks.endInst(execution.getVariable("instanceId_"));
			break;
		case CALL_START:
			// A multi-instance call activity publishes once per instance, not for its root.
			if (execution.getVariableLocal("loopCounter") != null || MultiInstanceType.NO.equals(bpmExecution.multiInstanceType())) {
				AppUtil.publishEvent(new CallSubProcStartEvent(bpmExecution));
			}
			break;
		case MULTI_SUB_START:
			// The start listeners run for the multi-instance root and again for each instance;
			// the root has no loopCounter yet.
			if (execution.getVariableLocal("loopCounter") == null) {
				SubProcessStartOrEndEventModel model = new SubProcessStartOrEndEventModel();
				model.bpmDelegateExecution = bpmExecution;
				model.setNodeId(bpmExecution.getNodeId());
				model.setNodeName(bpmExecution.getNodeName());
				model.setNoteType(NodeType.SUBSTARTGATEWAY.getKey());
				AppUtil.publishEvent(new SubProcessMultiInstanceStartEvent(model));
			}
			break;
		case AUTO_TASK:
			if (inTaskAction(execution)) {
				BpmExecHooks.pushAutoTask(bpmExecution);
			}
			break;
		case JOIN:
			if (inTaskAction(execution)) {
				// pushJoin needs the entity for its activity and concurrency lookups.
				BpmExecHooks.pushJoin((ExecutionEntity) execution);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 通讯变量只属于由调用活动启动的子流程：普通启动前清除遗留的通讯变量，子流程启动后清除。
	 */
	private void procStart(DelegateExecution execution, BpmDelegateExecution bpmExecution) {
		// Because publishing is synchronous, ProcStartEvent handlers in a called process still see
		// the values the parent passed, and those values are cleared only after the event.
		boolean called = isCalled(execution);
		if (!called) {
			BpmnContextUtil.cleanCommuVars();
		}
		AppUtil.publishEvent(new ProcStartEvent(bpmExecution));
		if (called) {
			BpmnContextUtil.cleanCommuVars();
		}
	}

	/**
	 * 被调用的子流程结束后父流程继续（创建后续任务），这需要父实例的命令：没有时按子流程的命令登记一个。
	 */
	private static void setParentCmd(DelegateExecution execution) {
		// Nothing is registered when there is no parent id, when the child has no command to copy
		// the user from, or when the parent already has a command.
		Object parentId = execution.getVariable("parentInstanceId_");
		Object instId = execution.getVariable("instanceId_");
		ActionCmd cmd = instId == null ? null : BpmnContextUtil.getActionCmd(instId.toString());
		if (parentId == null || cmd == null || BpmnContextUtil.getActionCmd(parentId.toString()) != null) {
			return;
		}
		IbpsTaskFinishCmd parentCmd = new IbpsTaskFinishCmd();
		parentCmd.setInstId(parentId.toString());
		parentCmd.setCurUser(cmd.getCurUser());
		// The parent's instance record goes into transit variable processInstance.
		parentCmd.addTransitVars("processInstance", AppUtil.getBean(BpmInstRepository.class).get(parentId.toString()));
		BpmnContextUtil.setActionCmd(parentCmd);
	}

	private static boolean isCalled(DelegateExecution execution) {
		// A process instance started by a call activity has a super execution; a top-level
		// instance has none.
		return ((ExecutionEntity) execution).getProcessInstance().getSuperExecution() != null;
	}

	/**
	 * 是否在任务完成动作中：实例的命令已登记且带有当前任务（bpmTask_）。
	 */
	private static boolean inTaskAction(DelegateExecution execution) {
		// False when the instance variable or its command is missing, or when the command has no
		// current task.
		Object instId = execution.getVariable("instanceId_");
		ActionCmd cmd = instId == null ? null : BpmnContextUtil.getActionCmd(instId.toString());
		return cmd != null && cmd.getTransitVars("bpmTask_") != null;
	}
}
