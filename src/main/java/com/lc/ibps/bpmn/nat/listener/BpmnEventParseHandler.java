/*
 * Attaches the module's listeners to each parsed BPMN definition. getHandledTypes limits which
 * elements reach parse. parse adds process start and end listeners to the definition, create and
 * complete listeners to user task definitions, and start listeners to activities by element type.
 * The listener instances are static and shared by all definitions; each one holds no state except
 * its Kind.
 */
package com.lc.ibps.bpmn.nat.listener;

import com.lc.ibps.bpmn.nat.listener.BpmExecutionEventListener.Kind;

import java.util.Arrays;
import java.util.Collection;

import org.activiti.bpmn.model.BaseElement;
import org.activiti.bpmn.model.CallActivity;
import org.activiti.bpmn.model.Gateway;
import org.activiti.bpmn.model.InclusiveGateway;
import org.activiti.bpmn.model.ParallelGateway;
import org.activiti.bpmn.model.Process;
import org.activiti.bpmn.model.ReceiveTask;
import org.activiti.bpmn.model.ScriptTask;
import org.activiti.bpmn.model.ServiceTask;
import org.activiti.bpmn.model.SubProcess;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.impl.bpmn.parser.BpmnParse;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.parse.BpmnParseHandler;

/**
 * 解析后处理器（postBpmnParseHandlers）：为每个流程定义登记发布模块事件的引擎监听器——
 * 流程start/end、人工任务create/complete、调用活动start、多实例内嵌子流程start、服务/脚本/接收任务start、
 * 汇合（多于一条进入连线）的并行/包容网关start。
 */
public class BpmnEventParseHandler implements BpmnParseHandler {

	private static final TaskListener TASK_LISTENER = new BpmTaskEventListener();
	private static final ExecutionListener PROC_START = new BpmExecutionEventListener(Kind.PROC_START);
	private static final ExecutionListener PROC_END = new BpmExecutionEventListener(Kind.PROC_END);
	private static final ExecutionListener CALL_START = new BpmExecutionEventListener(Kind.CALL_START);
	private static final ExecutionListener MULTI_SUB_START = new BpmExecutionEventListener(Kind.MULTI_SUB_START);
	private static final ExecutionListener AUTO_TASK = new BpmExecutionEventListener(Kind.AUTO_TASK);
	private static final ExecutionListener JOIN = new BpmExecutionEventListener(Kind.JOIN);

	@Override
	public Collection<Class<? extends BaseElement>> getHandledTypes() {
		return Arrays.asList(Process.class, UserTask.class, CallActivity.class, SubProcess.class, ServiceTask.class,
				ScriptTask.class, ReceiveTask.class, ParallelGateway.class, InclusiveGateway.class);
	}

	@Override
	public void parse(BpmnParse bpmnParse, BaseElement element) {
		// As a post handler this runs after the engine's own parsing, so the definition, task
		// definitions and activities already exist.
		ProcessDefinitionEntity definition = bpmnParse.getCurrentProcessDefinition();
		if (element instanceof Process) {
			definition.addExecutionListener(ExecutionListener.EVENTNAME_START, PROC_START);
			definition.addExecutionListener(ExecutionListener.EVENTNAME_END, PROC_END);
			return;
		}
		if (element instanceof UserTask) {
			// The task definition is keyed by the user task id; one listener serves both events
			// and tells them apart by event name.
			TaskDefinition taskDefinition = definition.getTaskDefinitions().get(element.getId());
			taskDefinition.addTaskListener(TaskListener.EVENTNAME_CREATE, TASK_LISTENER);
			taskDefinition.addTaskListener(TaskListener.EVENTNAME_COMPLETE, TASK_LISTENER);
			return;
		}
		// The activity is looked up in the current scope, so an element inside an embedded
		// sub-process is found in that sub-process.
		ActivityImpl activity = bpmnParse.getCurrentScope().findActivity(element.getId());
		if (element instanceof CallActivity) {
			activity.addExecutionListener(ExecutionListener.EVENTNAME_START, CALL_START);
		} else if (element instanceof SubProcess) {
			// Only a sub-process with loop characteristics, that is a multi-instance one, gets a
			// listener; a plain embedded sub-process gets none.
			if (((SubProcess) element).getLoopCharacteristics() != null) {
				activity.addExecutionListener(ExecutionListener.EVENTNAME_START, MULTI_SUB_START);
			}
		} else if (element instanceof Gateway) {
			// A gateway with one incoming flow is skipped as a split; one with two or more
			// incoming flows gets the JOIN listener.
			if (((Gateway) element).getIncomingFlows().size() > 1) {
				activity.addExecutionListener(ExecutionListener.EVENTNAME_START, JOIN);
			}
		} else {
			// Given the handled types, only ServiceTask, ScriptTask and ReceiveTask elements reach
			// this branch.
			activity.addExecutionListener(ExecutionListener.EVENTNAME_START, AUTO_TASK);
		}
	}
}
