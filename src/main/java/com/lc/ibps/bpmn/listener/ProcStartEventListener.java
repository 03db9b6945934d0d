/*
 * Handles the start of a process instance and writes its start records. With no communication
 * variables in BpmnContextUtil the start is top-level, and the instance's own command supplies the
 * persisted instance for the START log. When a call activity has left communication variables, the
 * listener persists a new child instance linked to the parent. It then registers a fresh command
 * for the child that copies the parent's identities and transit variables, and rewrites the
 * communication variables to name the child and sets them on the execution. Finally it records the
 * start approval and a CALL_START log; the call branch depends on reading the parent id before
 * instanceId_ is overwritten.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.ProcStartEvent;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：监听ProcStartEvent事件
 * 
 * 处理逻辑：
 * 
 *  无通讯变量时，为当前实例创建发起节点审批记录并记录启动日志。
 *  有通讯变量时，创建子流程实例，转换命令对象，更新通讯变量，
 *  并创建发起节点审批记录及调用启动日志。
 * 
 * </pre>
 *
 */
@Service
public class ProcStartEventListener implements ApplicationListener<ProcStartEvent>, Ordered {
	@Resource
	private BpmBusRelRepository bpmBusRelRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	
	@Override
	public void onApplicationEvent(ProcStartEvent ev) {
		BpmDelegateExecution execution = ev.getSource();
		// This id is used only on the top-level path, where it names the instance being started.
		String currentProcInstId=(String) execution.getVariable("instanceId_");
		Map<String, Object> commuVars = BpmnContextUtil.getCommuVars();
		if(commuVars==null){//没有通讯变量，不是调用活动启动的
			createApprove(execution, currentProcInstId, null);
			
			//记录操作日志。
			ActionCmd actionCmd = BpmnContextUtil.getActionCmd(currentProcInstId);
			// The instance comes from the command's processInstance transit variable, so the
			// starter must have stored it there before this event fires.
			BpmInstPo instance=(BpmInstPo) actionCmd.getTransitVars("processInstance");
			saveLog(instance,BpmOperTypeEnum.START,actionCmd.getCurUser());
		}else {//通过调用活动启动的。
			// This is captured before instanceId_ is overwritten below, while the communication
			// map still names the caller.
			String parentProcInstId=(String) commuVars.get("instanceId_");
			
			BaseActionCmd baseCmd = (BaseActionCmd) BpmnContextUtil.getActionCmd(parentProcInstId);
			// curUser must be present in the communication map, because toString is called on it
			// directly.
			String userId=commuVars.get("curUser").toString();
			BpmInstPo instance = createInstance(baseCmd, execution,commuVars, userId);
			// This runs after createInstance because the new command needs the child's generated
			// id.
			converCmd(baseCmd,parentProcInstId, instance);
			
			String instanceId = instance.getId();
			// From here on the map describes the child: instanceId_ switches to the child id and
			// the parent moves to parentInstanceId_. createInstance has already read the parent id
			// from the map.
			commuVars.put("parentInstanceId_", parentProcInstId);
			commuVars.put("instanceId_", instanceId);
			commuVars.put("processDefId_", instance.getProcDefId());
			commuVars.put("flowKey_", instance.getProcDefKey());
			execution.setVariables(commuVars);
			createApprove(execution, instanceId, parentProcInstId);
			// The log user comes from the parent's command, not from curUser in the map.
			saveLog(instance,BpmOperTypeEnum.CALL_START,baseCmd.getCurUser());
		}
		
	}

	/**
	 * The child's command starts with its own instance id and the processInstance transit
	 * variable, the same key the top-level path reads, then takes the parent's identities and
	 * transit variables.
	 */
	private void converCmd(BaseActionCmd baseCmd, String parentProcInstId,IBpmProcInst instance) {
		IbpsProcInstCmd cmd=new IbpsProcInstCmd();
		cmd.setInstId(instance.getId());
		cmd.addTransitVars("processInstance", instance);
		//设置用户身份数据
		cmd.setBpmIdentities(baseCmd.getBpmIdentities());
		//传递变量
		cmd.putTransitVars(baseCmd.getTransitVars());
		
		// The parent's command is left unchanged and is still used for the CALL_START log user.
		BpmnContextUtil.setActionCmd(cmd);
	}


	/**
	 * Copies definition fields from the definition found by the execution's BPMN definition id,
	 * and takes the business key, subject and parent id from the communication map. It then gives
	 * the instance a new unique id, marks it running and persists it before returning.
	 */
	private BpmInstPo createInstance(BaseActionCmd baseCmd,BpmDelegateExecution execution, Map<String, Object> commuVars,String userId) {
		String businessKey=(String) commuVars.get("businessKey_");
		String parentProcInstId = (String) commuVars.get("instanceId_");
		
		String subject=(String) commuVars.get("subject_");
		String bpmnDefId = execution.getBpmnDefId();
		
		IBpmDefine bpmDefine = bpmDefineRepository.getByBpmnDefId(bpmnDefId);
		BpmInstPo instance = new BpmInstPo();
		instance.setId(UniqueIdUtil.getId());
		//设置父流程实例id。
		instance.setParentInstId(parentProcInstId);
		instance.setProcDefId(bpmDefine.getDefId());
		instance.setProcDefKey(bpmDefine.getDefKey());
		instance.setBpmnDefId(bpmDefine.getBpmnDefId());
		instance.setProcDefName(bpmDefine.getName());
		instance.setDataMode(baseCmd.getDataMode());
		
		String bpmnInstId = execution.getBpmnInstId();
		instance.setBpmnInstId(bpmnInstId);
		instance.setBizKey(businessKey);
		// Example: testStatus "run" gives IsFormmal Y, and any other value, null included, gives
		// N.
		if("run".equals(bpmDefine.getTestStatus())){
			instance.setIsFormmal("Y");
		}else{
			instance.setIsFormmal("N");
		}
		instance.setSubject(subject);
		instance.setCreateBy(userId);
		instance.setCreateTime(new Date());
		
		instance.setStatus(ProcInstStatus.STATUS_RUNNING.getKey());
		//保存流程实例
		BpmInst bpmInst = bpmInstRepository.newInstance(instance);
		bpmInst.create();
		return instance;
	}

	/**
	 * Every start approval uses the fixed node id startNode, and supInstId stays null on a
	 * top-level start.
	 */
	private void createApprove(BpmDelegateExecution execution, String procInstId, String parentProcInstId) {
		//创建开始发起步骤审核信息
		BpmApprovePo bpmApprovePo=BpmApprovalUtil.buildAutoBpmApproval(execution, procInstId, "startNode", "发起节点");
		
		bpmApprovePo.setStatus(NodeStatus.START.getKey());
		bpmApprovePo.setOpinion(NodeStatus.START.getValue());
		
		bpmApprovePo.setSupInstId(parentProcInstId);
		BpmApprove bpmApprove = bpmApproveRepository.newInstance(bpmApprovePo);
		bpmApprove.create();
	}
	
	/**
	 * 记录流程操作日志
	 */
	private void saveLog(BpmInstPo procInst,BpmOperTypeEnum bpmOperType,String userId){
		// Builds the log entry from the instance, operation type and user, and writes it
		// immediately.
		BpmOperLogPo po = BpmOperLogBuilder.build(procInst, bpmOperType, userId);
		BpmUtil.createBpmOperLog(po);
	}
	
	@Override
	public int getOrder() {
		// This is the same order value as the call-sub-process start listener.
		return 5;
	}


}
