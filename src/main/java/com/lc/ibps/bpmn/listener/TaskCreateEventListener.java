/*
 * Handles the task-created event. It picks the new task's executors from up to three sources,
 * tried in order: the node-users transit variable, the command's identities, then the task's own
 * executors. If none are found and the node does not allow an empty executor list, it publishes a
 * no-executor event and aborts. Otherwise it stores the task with its assignees and agents, then
 * writes a pending approval record. The ActionCmd, looked up by process instance id, is the shared
 * state that supplies both the candidates and the process instance.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.event.TaskCreateEvent;
import com.lc.ibps.bpmn.api.exception.NoTaskUserException;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 任务创建后监听类
 */
@Service
public class TaskCreateEventListener implements ApplicationListener<TaskCreateEvent>, Ordered {
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	
	@Override
	public int getOrder() {
		// Spring calls ordered listeners of the same event in ascending order, so this one runs
		// after any listener with a value below 5.
		return 5;
	}

	@Override
	public void onApplicationEvent(TaskCreateEvent event) {
		BpmDelegateTask delegateTask = event.getSource();
		
		String subject = delegateTask.getVariableString("subject_");
		String instId = delegateTask.getVariableString("instanceId_");
		String userId = delegateTask.getVariableString("curUser");
		String nodeId = delegateTask.getTaskDefinitionKey();
		
		logger.debug("任务创建--->流程主题【{}】,流程实例ID【{}】,流程节点ID【{}】,节点名称【{}】", new Object[] { subject, instId, nodeId, delegateTask.getName() });
		
		List<BpmIdentity> identityList = null;
		Map<String, List<BpmIdentity>> identityMap = null;
		// 找执行人
		ActionCmd taskCmd = BpmnContextUtil.getActionCmd(instId);
		logger.debug("destination --> {}.", taskCmd.getDestination());
		// The transit variable is expected to map node ids to identity lists, and the unchecked
		// cast relies on that shape; it is null when the variable is not set.
		identityMap = (Map<String, List<BpmIdentity>>) taskCmd.getTransitVars("bpm_node_users_");
		// 从变量中找执行人
		logger.debug("任务创建--->节点人员【{}】", identityMap);
		if (BeanUtils.isNotEmpty(identityMap)) {
			identityList = identityMap.get(nodeId);
		}
		// The command's identities are used only when the first source gave null or an empty list
		// for this node.
		if (BeanUtils.isEmpty(identityList)) { // 从任务人员中找执行人
			identityMap = taskCmd.getBpmIdentities();
			if (BeanUtils.isNotEmpty(identityMap)) {
				identityList = identityMap.get(nodeId);
			}
		}
		if (BeanUtils.isEmpty(identityList)) {
			// This is the last fallback, so an empty result here is what the empty-executor check
			// below examines.
			identityList = delegateTask.getExecutors();
		}
		// The process instance must be present as a transit variable, because its definition id
		// and key are read below without a null check.
		IBpmProcInst instance = (IBpmProcInst) taskCmd.getTransitVars("processInstance");
		boolean isAllowEmptyIdentity = BpmnXmlUtil.isAllowEmptyIdentity(instance.getProcDefId(), nodeId); // 是否允许为空执行人
		if (!isAllowEmptyIdentity && BeanUtils.isEmpty(identityList)) { // 进行判断是否允许为空的执行人
			NoExecutorModel noExcutor = NoExecutorModel.getNoExecutorModel(delegateTask.getId(), delegateTask.getProcessInstanceId(), subject, delegateTask.getTaskDefinitionKey(), delegateTask.getName(), delegateTask.getBpmnDefId()); 
			// The event is published before the exception, so listeners hear about the missing
			// executor even though task creation stops.
			BpmUtil.publishNoExecutorEvent(noExcutor); // 发出无执行人事件
			throw new NoTaskUserException("下个任务执行节点找不到执行人，请配置后再进行操作!");
		}
		
		String procDefKey = instance.getProcDefKey();
		Map<String, Object> vars = delegateTask.getVariables();
		//  创建代理
		Map<String, List<BpmIdentity>> agentIdentityMap = BpmIdentityUtil.buildAgentIdentityMap(identityList, procDefKey, vars); 
		// 创建任务
		BpmTask bpmTaskDomain = bpmTaskRepository.newInstance();
		// userId comes from the curUser variable and is passed along with the agent map built from
		// the same identity list.
		bpmTaskDomain.createAndAssignUser(delegateTask, identityList, userId, agentIdentityMap);
		// 添加审批记录
		addApproval(delegateTask, identityList);
	}
	
	/**
	 * 添加审批记录
	 * @param delegateTask
	 * @param identityList
	 */
	private void addApproval(BpmDelegateTask delegateTask, List<BpmIdentity> identityList) {
		// Starting from an empty string means qualfieds is never null, even when no identities
		// were resolved.
		String qualfieds = "";
		if(BeanUtils.isNotEmpty(identityList)){
			qualfieds = BpmIdentityUtil.buildQualfiedExecutorsJsonArrStr(identityList);
		}
		
		String instId = (String) delegateTask.getVariable("instanceId_");
		BpmApprovePo approvePo = BpmApprovalUtil.buildTaskBpmApproval(delegateTask, instId);
		approvePo.setQualfieds(qualfieds);
		// Each new task's approval record starts as pending; create() below persists it.
		approvePo.setStatus(NodeStatus.PENDING.getKey());
		
		BpmApprove bpmApproveDomain = bpmApproveRepository.newInstance(approvePo);
		bpmApproveDomain.create();
	}
}
