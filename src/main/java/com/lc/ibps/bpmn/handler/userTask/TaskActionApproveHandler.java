/*
 * Handles the approve action on a user task. Before completion it fixes the destination node,
 * taken from the command if already set, else from an executor record that names a target node,
 * else from the node's jump rules evaluated on the task's variables. On sign nodes it also records
 * a vote. After completion it runs skip-task processing for child instances or the parent instance
 * and for the instance itself, fires trigger flows and clears cached tasks. Both pre-completion
 * steps read the task from the command's transit variable "bpmTask_".
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.JumpRuleCalc;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.bpmn.model.DataObject;

public class TaskActionApproveHandler extends  AbstractTaskActionHandler{
	@Resource
	private NatTaskService natTaskService ;
	@Resource
	private JumpRuleCalc jumpRuleCalc ;
	@Resource
	private BpmDefineRepository bpmDefinitionRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmDefineRepository bpmDefinitionService;
	@Resource
	private NatProInstService natProInstanceService;
	@Resource
	private BpmTaskSignRepository bpmSignDataRepository;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;

	@Override
	public boolean isNeedCompleteTask(){
		return true;
	}
	/**
	 * Runs before the task is completed: it sets the destination first, then stores the sign vote.
	 */
	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
		//非指定的，调用默认的计算流转节点的方案
		setDestination(pluginSession);
		//存储加签投票数据
		signVote(pluginSession);
	}

	private void signVote(TaskActionPluginSession pluginSession) {
		IbpsTaskFinishCmd  cmd=(IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		
		IBpmTask bpmTask=(IBpmTask) cmd.getTransitVars("bpmTask_");
		String defId=bpmTask.getProcDefId();
		IBpmNodeDefine bpmNodeDef=bpmDefineReader.getNode(defId, bpmTask.getNodeId());
		// Only sign nodes record a vote. The index is Activiti's multi-instance loopCounter, which
		// must be an Integer here. The batch is the variable "signBatch_" plus the node ID, and a
		// missing batch value becomes the text "null".
		if(bpmNodeDef instanceof SignNodeDefine){
			//加签才记录
			//使用Activiti的loopCounter作为签署的投票顺序索引
			Short index =  ((Integer)natTaskService.getVariable(bpmTask.getTaskId(), "loopCounter")).shortValue();
			String batch =  String.valueOf(natTaskService.getVariable(bpmTask.getTaskId(), "signBatch_"+bpmTask.getNodeId()));
			
			//记录投票结果
			BpmTaskSignPo po=new BpmTaskSignPo();
			po.setInstId(bpmTask.getProcInstId());
			po.setNodeId(bpmTask.getNodeId());
			po.setTaskId(bpmTask.getTaskId());
			// The approve action's name is stored as the vote result.
			po.setVoteResult(cmd.getActionName());
			po.setIndex(index);
			po.setBatch(batch);
			//投票
			BpmTaskSign bpmSignDataDomain=bpmSignDataRepository.newInstance(po);
			// The vote is cast as the command's current user.
			bpmSignDataDomain.vote(cmd.getCurUser());
		}
	}
	

	
	/**
	 * 设置流向。
	 * 
	 * @param pluginSession
	 */
	private void setDestination(TaskActionPluginSession pluginSession) {
		IbpsTaskFinishCmd cmd=(IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		boolean  isAlreadySetDest=StringUtil.isNotEmpty(cmd.getDestination());
		
		
		// A destination already on the command takes priority, and nothing below runs.
		if(isAlreadySetDest){
			return;
		}
		String instId = cmd.getInstId();
		IBpmTask bpmTask=(IBpmTask) cmd.getTransitVars("bpmTask_");
		String nodeId = bpmTask.getNodeId();
		
		String targetNode="";
		String targetExecer="";
		//取出当前的执行人对象，判断是否指定了目标节点
		
		//优先查找INIT状态，即刚创建的
		BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId,nodeId,BpmExecPo.EXEC_STATUS_INIT);
		//不限状态查找
		if(bpmExec==null){
			// An executor record in INIT status is preferred; only if none exists is a record with
			// any status used.
			bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId,nodeId,null);
		}

		if(bpmExec!=null){
			targetExecer = bpmExec.getExerId();
			targetNode = bpmExec.getTargetNode();
			// A target node named on the executor record becomes the destination directly, and
			// jump rules are not evaluated.
			if(StringUtil.isNotEmpty(targetNode)){
				//检测目标节点是否有CANCEL状态的执行记录
				BpmExecPo targetExec = bpmExecRepository.getFirstByInstNodeStatus(instId,targetNode,BpmExecPo.EXEC_STATUS_CANCEL);
				
				// If the target node has a CANCEL executor record, the current executor is added
				// as an "employee" identity for that node.
				if(targetExec!=null){
					//存在则将原执行人作为目标节点的执行人
					BpmIdentity bpmIdentity = new DefaultBpmIdentity(targetExecer,null, "employee");
					
					cmd.addBpmIdentity(targetNode, bpmIdentity);
				}
				
				cmd.setDestination(targetNode);
				return;
			}
		}
		
		String defId = bpmTask.getProcDefId();
		
		// The cast assumes the current node is a user task node; any other node type throws
		// ClassCastException.
		UserTaskNodeDefine bpmNodeDef=(UserTaskNodeDefine)bpmDefineReader.getNode(defId, nodeId);
		List<DefaultJumpRule> ruleList=bpmNodeDef.getJumpRuleList();
		// Without jump rules the destination is left unset.
		if(BeanUtils.isEmpty(ruleList)){
			return;
		}

		Map<String,Object> vars = natTaskService.getVariables(bpmTask.getTaskId());
		
		// Command variables are put after the task variables, so they win on name clashes, and
		// business-object entries added below override both.
		vars.putAll(cmd.getVariables());
		//添加任务命令变量
		if(cmd instanceof TaskFinishCmd){
			vars.put("taskCmd",cmd);	
		}
		
		@SuppressWarnings("unchecked")
		Map<String,DataObject> boMap=(Map<String, DataObject>) cmd.getTransitVars("bo_inst_");
		// Each business object is added under its own key, and the whole map is also added as
		// "boMap" for rule expressions.
		if(BeanUtils.isNotEmpty(boMap)){
			vars.putAll(boMap);			
			vars.put("boMap", boMap);
		}
		//通过跳转规则计算出此次审批的去向
		targetNode = jumpRuleCalc.eval(ruleList, vars);
		// An empty rule result leaves the destination unset.
		if(StringUtil.isNotEmpty(targetNode)){
			cmd.setDestination(targetNode);
		}
	}
	
	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def,String curUser) {
		// Runs after completion. An active instance first gets skip processing for its child
		// instances. An instance found only in history hands the processing to its parent, if it
		// has one.
		IbpsTaskFinishCmd  finishCmd=(IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		
		String instId=finishCmd.getInstId();
		//判断是否先处理子流程。
		//判断是否在主流程中
		IBpmProcInst instPo = bpmInstRepository.get(instId);
		//不存在，则查找历史流程实例
		if (BeanUtils.isEmpty(instPo)) {
			// Skip processing and the cache clear below then run on the parent ID; an instance
			// with no parent keeps its own ID.
			instPo = bpmInstHisRepository.get(instId);
			if(BeanUtils.isNotEmpty(instPo) && StringUtil.isNotEmpty(instPo.getParentInstId())){
				instId = instPo.getParentInstId();
			}
		} else{//如果是主流程的话，需要处理子流程的任务
			//查找子流程实例
			List<BpmInstPo> subInstList= bpmInstRepository.findByParentId(instId,false);
			
			// The false argument is passed through to findByParentId; each child found gets
			// skip-task processing and has its cached tasks cleared before the instance itself.
			if(BeanUtils.isNotEmpty(subInstList)){
				for(BpmInstPo po:subInstList){
					//子流程调用该方法
					BpmUtil.executeSkipTask(po.getId(), curUser);
					//清除缓存中的task信息
					BpmnContextUtil.clearTaskByInstId(po.getId());
				}
			}
		}
		//自动处理跳过节点一直到指定节点
		BpmUtil.executeSkipTask(instId, curUser);
		//触发流程
		BpmUtil.trigerFlow(finishCmd);
		//清除缓存中的task信息
		BpmnContextUtil.clearTaskByInstId(instId);
	}
	
	
	
	@Override
	public ActionType getActionType() {
		// Binds this handler to the APPROVE action type.
		return ActionType.APPROVE;
	}

}
