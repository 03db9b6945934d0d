/*
 * Handles the event raised when a call activity starts a sub process. It removes multi-instance
 * counters from the parent's variables and publishes them as communication variables through
 * BpmnContextUtil. It records a call-sub-process approval entry once per call. For plain or
 * sequential calls, it also attaches a sub-process start model to the parent's action command as
 * transit variables. ProcStartEventListener reads these communication variables to see that an
 * instance was started by a call and to find its parent.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.CallSubProcStartEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 监听CallSubProcStartEvent事件
 */
@Service
public class CallSubProcStartEventListener implements ApplicationListener<CallSubProcStartEvent>, Ordered {
	@Resource
	private BpmApprovalService bpmApprovalService;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	
	@Override
	public void onApplicationEvent(CallSubProcStartEvent ev) {
		BpmDelegateExecution execution = ev.getSource();
		Map<String, Object> variables = execution.getVariables();
		
		// The counters are removed before the map is published below, so the called process does
		// not receive the parent's loop counters.
		removeVars(variables);
		
		//清空通讯变量
		BpmnContextUtil.cleanCommuVars();
		//设置通讯变量
		BpmnContextUtil.setCommuVars(variables);
		
		// instanceId_ here is the parent's platform instance id, and the approval entry is written
		// against it.
		String instId = (String) variables.get("instanceId_");
		// This is read from the execution, not the map, because removeVars has just taken it out
		// of the map.
		Integer loopCounter = (Integer) execution.getVariable("loopCounter");
		// The call record is written once: for a call that is not multi-instance, or for the first
		// instance (loopCounter 0) of a multi-instance call; the engine sets nrOfCompletedInstances
		// to 0 before any instance starts.
		if(loopCounter == null || loopCounter == 0) {//第一次启动子流程
			String parentInstId = (String) variables.get("parentInstanceId_");
			createApprove(execution, instId, parentInstId);
		}
		
		//非多实例或串行多实例时，推送子流程启动事件
		Integer instCount = (Integer) execution.getVariable("nrOfInstances");
		MultiInstanceType mulType = execution.multiInstanceType();
		// Example: a parallel call with nrOfInstances 3 pushes nothing, a sequential call pushes
		// on every start, and a plain call has no nrOfInstances and pushes once.
		if (instCount == null || instCount != null && MultiInstanceType.SEQUENTIAL.equals(mulType)) {
			push(execution);
		}
	}

	
	/**
	 * 取消以及移除流程参数中无用的参数。
	 * 主要为取消多实例流程参数
	 */
	private void removeVars(Map<String, Object> variables) {
		// nrOfInstances and nrOfCompletedInstances are left in the map.
		variables.remove("loopCounter");
		variables.remove("nrOfActiveInstances");
	}
	
	
	/**
	 * Builds an automatic approval entry on the parent's current node with status CALL_SUB_PROC,
	 * whose value also serves as the opinion text. It links the entry to parentProcInstId, which
	 * may be null for a top-level parent.
	 */
	private void createApprove(BpmDelegateExecution execution, String procInstId, String parentProcInstId) {
		// 创建调用子流程的审批记录
		BpmApprovePo bpmApprovePo =BpmApprovalUtil.buildAutoBpmApproval(execution, procInstId, execution.getNodeId(), execution.getNodeName());
		
		bpmApprovePo.setStatus(NodeStatus.CALL_SUB_PROC.getKey());
		bpmApprovePo.setOpinion(NodeStatus.CALL_SUB_PROC.getValue());
		
	 	bpmApprovePo.setSupInstId(parentProcInstId);//设置父实例id。
	 	bpmApproveRepository.newInstance(bpmApprovePo).create();
	
	}
	private void push(BpmDelegateExecution execution) {
		
		// The model carries the execution itself, its node id and name, and the SUBSTARTGATEWAY
		// node type.
		SubProcessStartOrEndEventModel eventModel=new SubProcessStartOrEndEventModel();
		eventModel.bpmDelegateExecution=execution;
		eventModel.setNodeId(execution.getNodeId());
		eventModel.setNodeName(execution.getNodeName());
		eventModel.setNoteType(NodeType.SUBSTARTGATEWAY.getKey());
		
		// The platform id comes from the variables: while the parent starts, its record is not
		// written yet.
		String procInstId=(String) execution.getVariable("instanceId_");
		
		// The event type and model are stored on the parent's command under CurrentEventType and
		// SubProcessStartOrEndEventModel. Nothing is published from here.
		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		cmd.addTransitVars("CurrentEventType", "SubProcessStartOrEndEvent");
		cmd.addTransitVars("SubProcessStartOrEndEventModel", eventModel);
	}

	@Override
	public int getOrder() {
		// Both start listeners in this package return 5, and with Spring's Ordered a lower value
		// runs earlier.
		return 5;
	}

}
