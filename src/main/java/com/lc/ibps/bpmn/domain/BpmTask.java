/*
 * Keeps the workflow's pending-task records in step with the engine. It creates a record from an
 * engine delegate task, assigns candidates and sends notifications, and deletes records by related
 * engine task, instance, parent or path. It also adds countersign participants to parallel or
 * serial sign nodes, locks and unlocks tasks, lets an administrator set executors, suspends or
 * resumes the tasks of an instance, and re-types tasks by definition. Writes go through the
 * inherited create, update and delete, so callers must load or set the data with setData first.
 * Several methods are built from others in this class, such as delByRelateTaskId calling
 * delByTask, or lock calling lockOrUnlock and saveLog.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.VoteResult;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.NoExecutorEvent;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.service.ActTaskService;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
* <pre>
 * 描述：待办任务表 实体类
 * </pre>
 */
@Transactional
@Scope("prototype")
public class BpmTask extends AbstractDomain<String,BpmTaskPo> {
	
	
	/**
	 * Nothing to set up here; every collaborator comes from field injection or the context lookup
	 * below.
	 */
	@Override
	protected void init() {
	}

	/**
	 * Write DAO behind the inherited create, update and delete calls used throughout this class.
	 */
	@Override
	protected IDao<String, BpmTaskPo> getInternalDao() {
		return bpmTaskDao;
	}
	
	@Override
	protected IQueryDao<String, BpmTaskPo> getInternalQueryDao() {
		return bpmTaskQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}
	
	/**
	 * Resolved from the application context when the instance is built, not injected; addSignTask
	 * uses it to read the node definition of the current engine task.
	 */
	private IBpmDefineReader bpmDefineReader=AppUtil.getBean(IBpmDefineReader.class);
	
	@Resource
	private BpmTaskDao bpmTaskDao;
	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private NatTaskService natTaskService;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private BpmTaskAssign bpmTaskAssignDomain;
	@Resource
	private ActTaskQueryDao actTaskQueryDao;
	@Resource
	private ActTaskService actTaskService;
	@Resource
	private NatProInstService natProInstService;
	/**
	 * Injected, but addSignTask replaces it with a new instance for each vote row it creates, so
	 * setPrivilege acts on the last row built.
	 */
	@Resource
	private BpmTaskSign bpmTaskSignDomain;
	@Resource
	private BpmIdentityExtractService bpmIdentExtractService;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmTaskChange bpmTaskChangeDomain;
	@Resource
	private BpmExec bpmExecDomain;
	@Autowired
	private IPartyUserService partyUserService;

	/**
	 * <pre>
	 * 根据相关任务id删除任务及关联的分配任务
	 * </pre>
	 *
	 * @param tasks
	 */
	@SuppressWarnings("deprecation")
	public void delByRelateTaskId(List<BpmTaskPo> tasks){
		// A null or empty list returns without deleting anything.
		if(BeanUtils.isEmpty(tasks)){
			return;
		}
		String relateTaskId=null;
		for (BpmTaskPo task : tasks) {
			// Each record's own id is taken as the related task id, so records linked to these
			// tasks are removed.
			relateTaskId=task.getId();
			delByRelateTaskId(relateTaskId);
		}
	}
	
	/**
	 * <pre>
	 * 根据相关任务id删除任务及关联的分配任务列表
	 * </pre>
	 *
	 * @param relateTaskId
	 */
	public void delByRelateTaskId(String relateTaskId){
		// Assignment rows for the task are removed first, then the task record linked to that id.
		bpmTaskAssignDomain.delByTask(relateTaskId);
		
		delByTask(relateTaskId);
	}
	
	/**
	 * <pre>
	 * 根据任务id删除
	 * </pre>
	 *
	 * @param taskId
	 */
	@SuppressWarnings("deprecation")
	private void delByTask(String taskId){
		// Maps an engine task id to its task record; if none is found this is a no-op.
		BpmTaskPo po=bpmTaskRepository.getByRelateTask(taskId);
		if(BeanUtils.isEmpty(po)){
			return;
		}
		this.delete(po.getId());
	}

	/**
	 * <pre>
	 * 创建任务，并且指定用户
	 * </pre>
	 *
	 * @param delegateTask
	 * @param identityList
	 * @param curUserId
	 * @param agentIdentityMap
	 */
	public void createAndAssignUser(BpmDelegateTask delegateTask, List<BpmIdentity> identityList,String curUserId, Map<String, List<BpmIdentity>> agentIdentityMap) {
		// The delegate task is converted and persisted before assignment, so the candidate rows,
		// delegation records and execution push that follow all refer to a record that already
		// exists.
		IBpmTask task=BpmUtil.convertTask(delegateTask);
		setData((BpmTaskPo)task);
		this.create();
		
		assignUser(delegateTask,(BpmTaskPo)task, identityList,curUserId);
		//保存转授办委托记录
		bpmTaskChangeDomain.assign((BpmTaskPo)task, agentIdentityMap);
		//添加执行记录
		bpmExecDomain.push(delegateTask,(BpmTaskPo)task);
	}
	
	/**
	 * <pre>
	 * 分配任务给到指定人员
	 * </pre>
	 *
	 * @param delegateTask
	 * @param identityList
	 * @param curUserId 
	 */
	public void assignUser(BpmDelegateTask delegateTask,List<BpmIdentity> identityList,String curUserId) {
		// Same assignment flow, but for a record created earlier; a missing record throws with the
		// engine task id and name.
		BpmTaskPo bpmTask=bpmTaskRepository.getByRelateTask(delegateTask.getId());
		if(BeanUtils.isEmpty(bpmTask)){
			throw new BaseException("任务【ID:" + delegateTask.getId() + "|Name:" + delegateTask.getName()+"】不存在！");
		}
		assignUser(delegateTask, bpmTask, identityList,curUserId);
	}
	
	/**
	 * <pre>
	 * 分配任务给到指定人员
	 * </pre>
	 *
	 * @param delegateTask
	 * @param bpmTask
	 * @param identityList
	 */
	private void assignUser(BpmDelegateTask delegateTask,BpmTaskPo bpmTask,List<BpmIdentity> identityList,String curUserId){
		
		// Set before the early return, so the cached record always shows whether any identities
		// were given.
		bpmTask.setIdentityEmpty(BeanUtils.isEmpty(identityList));
		// With no identities the task is only cached in the context: no candidate rows, no
		// no-executor event and no notification.
		if(BeanUtils.isEmpty(identityList)){//用户列表为空时，只缓存任务
			BpmnContextUtil.addTask(bpmTask);
			return;
		}
		Map<String,Object> vars=delegateTask.getVariables();
		//当前操作类型
		ActionCmd cmd = BpmnContextUtil.getActionCmd(bpmTask.getProcInstId());
		// Defaults for a start-of-process assignment; when the current command for this instance
		// is a task-finish command, its action type, action name and approval opinion are used in
		// the notification instead.
		ActionType actionType=ActionType.APPROVE;
		String actionName="start";
		String opinion="";
		if(cmd instanceof IbpsTaskFinishCmd){
			IbpsTaskFinishCmd finishCmd=(IbpsTaskFinishCmd)cmd;
			actionType=finishCmd.getActionType();
			actionName=finishCmd.getActionName();
			opinion=finishCmd.getApprovalOpinion();
		}
		//获取用户列表
		List<Map<String, String>> userList=bpmIdentExtractService.extractUser(identityList);
		bpmTask.setIdentityList(identityList);
		//分配到指定人员
		bpmTaskAssignDomain.addCandidate(bpmTask,identityList);
		//缓存任务
		BpmnContextUtil.addTask(bpmTask);
		
		// Fires a no-executor event only when identities exist but resolve to no users.
		publishIdentityListWhenEmpty(bpmTask, identityList, userList);
		
		//流程跳转检查是否需要跳过任务
		BpmUtil.setTaskSkip(bpmTask,curUserId);
		//如果是撤回,则不发通知消息
		if(!ActionType.REVOKE.equals(actionType) && !bpmTask.getSkipResult().isSkipTask()){
			NotifyTaskModel notifyTaskModel = NotifyTaskModel.getNotifyModel(bpmTask.getTaskId(),bpmTask.getBpmnInstId(),bpmTask.getProcInstId(), bpmTask.getSubject(), bpmTask.getNodeId(), bpmTask.getName(),bpmTask.getBpmnDefId(),vars, userList,actionType,actionName,opinion);
			NotifyUtil.publishNotifyEvent(notifyTaskModel);
		}
	}
	
	/**
	 * <pre>
	 * 当执行人为空时，发空事件
	 * </pre>
	 *
	 * @param bpmTask
	 * @param list
	 * @param users
	 */
	private void publishIdentityListWhenEmpty(IBpmTask bpmTask,List<BpmIdentity> list,List<Map<String,String>> users){
		// Any resolved user means the task has someone to do it, so no event is needed.
		if(BeanUtils.isNotEmpty(users)){//如果存在待办,则直接返回
			return;
		}
		// The model carries the configured identities so listeners can see what failed to resolve.
		NoExecutorModel noExcutor=NoExecutorModel.getNoExecutorModel(bpmTask.getTaskId(), bpmTask.getBpmnInstId(), bpmTask.getSubject(), bpmTask.getNodeId(), bpmTask.getName(),bpmTask.getBpmnDefId());
		noExcutor.setIdentifyList(list);
		
		AppUtil.publishEvent(new NoExecutorEvent(noExcutor));
	}
	
	/**
	 * <pre>
	 * 补签
	 * </pre>
	 *
	 * @param curUser
	 * @param isSuper
	 * @param taskId
	 * @param aryUsers
	 * @param messageTypes
	 * @param addReason
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultMessage addSignTask(String curUser, Boolean isSuper,String taskId, String[] aryUsers, String[] messageTypes, String addReason) {
		// A null or empty user array fails before any lookup.
		if(aryUsers==null || aryUsers.length==0){
			return ResultMessage.getFail("没有指定执行人!");
		}
		// taskId is the record id; its engine task id reads the engine task, whose definition key
		// and the process definition id locate the node definition.
		IBpmTask bpmTask=bpmTaskRepository.get(taskId);
		String bpmnTaskId=bpmTask.getTaskId();
		ActTaskPo actTask = actTaskQueryDao.get(bpmnTaskId);//当前执行的act任务
		IBpmNodeDefine nodeDef = bpmDefineReader.getNode(bpmTask.getProcDefId(), actTask.getTaskDefKey());
		// Only sign nodes accept extra participants.
		if(!(nodeDef instanceof SignNodeDefine)){
			return ResultMessage.getFail("当前节点不是会签节点!");
		}
		SignNodeDefine signNodeDef=(SignNodeDefine) nodeDef;
		String actInstId=actTask.getProcInstId();
		String executionId = actTask.getExecutionId();
		
		String nodeId = nodeDef.getNodeId();
		String instId = bpmTask.getProcInstId();
		
		BpmTaskSignPo taskSignPo=bpmTaskSignRepository.getByTaskId(taskId, curUser);
		// A super user with no vote row of their own falls back to the first vote row of the task,
		// so its batch can still be used.
		if(isSuper && BeanUtils.isEmpty(taskSignPo)){//如果是超级管理员用户，取第一条
			List<BpmTaskSignPo> list=bpmTaskSignRepository.findByTaskId(taskId);
			if(list.size()>0){
				taskSignPo=list.get(0);
			}
		}
		if(BeanUtils.isEmpty(taskSignPo)){
			return ResultMessage.getFail("没有会签数据!");
		}
		// All vote rows for this instance, node and batch; these qualified ids are the people
		// already taking part in the current vote.
		List<BpmTaskSignPo> signDataList = bpmTaskSignRepository.getVoteByInstNode(instId, nodeId,taskSignPo.getBatch());
		if(BeanUtils.isEmpty(signDataList)){
			return ResultMessage.getFail("没有会签数据!");
		}
		
		// Example: existing qualified ids [u1, u2] and request [u2, u3] give only u3; if every
		// requested id is present the call fails.
		List<BpmIdentity> users=getCanAddUsers(signDataList, aryUsers);
		if(BeanUtils.isEmpty(users)){
			return ResultMessage.getFail("指定的人员已存在!");
		}
		
		int userAmount=users.size();
		// nrOfInstances is the engine's multi-instance total; adding two users to 3 instances
		// writes 5, but the local variable keeps the old 3 for the index math below.
		Integer nrOfInstances=(Integer) natProInstService.getVariable(executionId, "nrOfInstances");
		//总数量增加
		if(nrOfInstances!=null){
			natProInstService.setVariable(executionId, "nrOfInstances", nrOfInstances+userAmount);
		}
		
		if(signNodeDef.isParallel()){//并行会签
			// Counting from zero, the last existing instance has counter nrOfInstances-1; with 3
			// instances that is 2, so the new users get indexes 3 and 4.
			Integer loopCounter = nrOfInstances-1;
			Integer nrOfActiveInstances = (Integer) natProInstService.getVariable(executionId, "nrOfActiveInstances");
			//活动任务数量增加
			natProInstService.setVariable(executionId, "nrOfActiveInstances", nrOfActiveInstances+userAmount);
			for(int i=0;i<userAmount;i++){
				BpmIdentity bpmIdentity=users.get(i);
				// Creates a new engine task beside the current one for this user; its execution
				// gets its own loopCounter and assignee as locals.
				ActTaskPo newActTask = actTaskService.createTask(taskId,bpmIdentity.getId());
				String newExecutionId=newActTask.getExecutionId();
				Integer index = loopCounter + i + 1;
				natProInstService.setVariableLocal(newExecutionId, "loopCounter", index);
				natProInstService.setVariableLocal(newExecutionId, "assignee", bpmIdentity);
				// 设置会签票数数据表
				BpmTaskSignPo signData = new BpmTaskSignPo();
				signData.setId(UniqueIdUtil.getId());
				signData.setDefId(newActTask.getProcDefId());
				signData.setInstId(instId);
				signData.setActInstId(actInstId);
				signData.setNodeId(nodeId);
				signData.setTaskId(newActTask.getId());
				signData.setQualifiedId(bpmIdentity.getId());
				signData.setCreateTime(new java.util.Date());
				signData.setVoteResult(VoteResult.NO.getKey());
				signData.setIndex(index.shortValue()); // 排序
				signData.setBatch(taskSignPo.getBatch());//批次
				bpmTaskSignDomain = bpmTaskSignRepository.newInstance(signData);
				bpmTaskSignDomain.create();
				
				//发送补签通知
				if(BeanUtils.isNotEmpty(messageTypes)){
					BpmTaskPo task = bpmTaskRepository.get(newActTask.getId());
					for(String notifyType:messageTypes){
						NotifyUtil.notify(task,addReason, bpmIdentity.getId(), notifyType,TemplateType.BPM_ADD_SIGN_TASK.getKey(), curUser);
					}
				}
			}
		}
		else{//串行会签
			// Serial signing creates no tasks now; users are appended to the signUsers_<nodeId>
			// variable and their vote rows have an empty task id until their turn comes.
			String varName = "signUsers_" + nodeId;
			List<BpmIdentity> addList=new ArrayList<BpmIdentity>();
			for(int i=0;i<userAmount;i++){
				// Indexes continue from the old total: with 3 instances the new users get 3 and 4.
				Integer index = nrOfInstances + i;
				BpmIdentity bpmIdentity=users.get(i);
				// 设置会签票数数据表
				BpmTaskSignPo signData = new BpmTaskSignPo();
				signData.setId(UniqueIdUtil.getId());
				signData.setDefId(actTask.getProcDefId());
				signData.setInstId(instId);
				signData.setActInstId(actInstId);
				signData.setNodeId(nodeId);
				signData.setTaskId("");
				signData.setQualifiedId(bpmIdentity.getId());
				signData.setCreateTime(new java.util.Date());
				signData.setVoteResult(VoteResult.NO.getKey());
				signData.setIndex(index.shortValue()); // 排序
				signData.setBatch(taskSignPo.getBatch());//批次
				bpmTaskSignDomain = bpmTaskSignRepository.newInstance(signData);
				bpmTaskSignDomain.create();
				addList.add(bpmIdentity);
			}
			//添加会签人
			List<BpmIdentity> list=(List<BpmIdentity>) natProInstService.getVariable(executionId, varName);
			// The list is read, extended and written back as a whole so the engine stores the
			// longer sequence.
			list.addAll(addList);
			natProInstService.setVariable(executionId, varName, list);
		}
		ResultMessage rtnMessage=ResultMessage.getSuccess("补签成功!");
		// The caller receives the current engine task and the identities actually added.
		rtnMessage.addVariable("actTask", actTask);
		rtnMessage.addVariable("users", users);
		//设置补签权限
		bpmTaskSignDomain.setPrivilege(taskId, PrivilegeMode.ALLOW_ADD_SIGN.getKey(), isSuper, curUser) ;
		
		// 保存日志
		saveLog(bpmTask, BpmOperTypeEnum.ADD_SIGN, addReason, curUser, users);
		
		return rtnMessage;
	}

	/**
	 * <pre>
	 * 保存日志 
	 * </pre>
	 *
	 * @param bpmTask
	 * @param operType
	 * @param addReason
	 * @param curUser
	 * @param users
	 */
	private void saveLog(IBpmTask bpmTask, BpmOperTypeEnum operType, String addReason, String curUser,List<BpmIdentity> users) {
		// Builds content such as "补签原因：reason；人员名单：name1、name2"; a user who is not found is
		// skipped, and a failed service call throws with its cause.
		StringBuilder builder=new StringBuilder();
		builder.append("补签原因：").append(addReason).append("；");
		builder.append("人员名单：");
		for (BpmIdentity bpmIdentity : users) {
			APIResult<PartyUserPo> userResult = partyUserService.get(bpmIdentity.getId());
			if(userResult.isSuccess()){
				PartyUserPo user=userResult.getData();
				if(BeanUtils.isNotEmpty(user)){
					builder.append(user.getFullname()).append("、");
				}
			}else{
				throw new BaseException(userResult.getCause());
			}
		}
		//去掉最后面的
		if(builder.length()>0){
			builder.setLength(builder.length()-1);
		}
		//保存日志
		BpmOperLogPo po = BpmOperLogBuilder.build(bpmTask, operType, curUser);
		po.setContent(builder.toString());
		BpmUtil.createBpmOperLog(po);
	}
	
	/**
	 * <pre>
	 * 获取可以添加到用户
	 * </pre>
	 *
	 * @param list
	 * @param aryUsers
	 * @return 最终返回补签后, 不在原会签数据表中的人员
	 */
	private List<BpmIdentity> getCanAddUsers(List<BpmTaskSignPo> list,String[] aryUsers){
		List<BpmIdentity> rtnList = new ArrayList<BpmIdentity>();
		List<String> userList = new ArrayList<String>();
		// Collects the ids already in the vote, then keeps each requested id not among them as a
		// user identity.
		for (BpmTaskSignPo bpmTaskSign : list) {
			userList.add(bpmTaskSign.getQualifiedId());
		}
		for (String userId : aryUsers) {
			if (userList.contains(userId))
				continue;
			
			BpmIdentity identity=DefaultBpmIdentity.getIdentityByUserId(userId);
			rtnList.add(identity);
		}
		return rtnList;
	}

	/**
	 * <pre>
	 * 锁定任务
	 * </pre>
	 */
	public void lock() {
		// Writes the lock user already held in the loaded data with the LOCK state, so getData
		// must be set with lockUser before calling.
		lockOrUnlock(getId(), getData().getLockUser(),BpmTaskPo.LOCK);
		saveLog(BpmOperTypeEnum.LOCK);
	}
	
	/**
	 * <pre>
	 * 任务解锁
	 * </pre>
	 */
	public void unlock() {
		// Clears the lock by writing "0" as lock user along with the UNLOCK state.
		lockOrUnlock(getId(), "0",BpmTaskPo.UNLOCK);
		saveLog(BpmOperTypeEnum.UNLOCK);
	}
	
	/**
	 * <pre>
	 * 锁定或解锁
	 * </pre>
	 *
	 * @param id
	 * @param lockUser
	 * @param status
	 */
	private void lockOrUnlock(String id,String lockUser,Integer status) {
		// Runs the named statement lockById with id, lockUser and lockState parameters instead of
		// a full-row update.
		this.update("lockById", id, b().a("id", id).a("lockUser", lockUser).a("lockState", status).p());
	}	
	
	/**
	 * <pre>
	 * 保存日志 
	 * </pre>
	 *
	 * @param operType
	 */
	private void saveLog(BpmOperTypeEnum operType){
		//保存日志
		BpmOperLogPo po = BpmOperLogBuilder.build(getData(), operType, getData().getLockUser());
		BpmUtil.createBpmOperLog(po);
	}

	/**
	 * <pre>
	 * 根据实例和idList删除
	 * </pre>
	 *
	 * @param instList
	 */
	public void delByInst(List<String> instList){
		// Finds every record of the given instances and deletes each one by id through the
		// inherited delete.
		List<BpmTaskPo> list=bpmTaskRepository.findByInst(instList);
		for (BpmTaskPo bpmTaskPo : list) {
			this.delete(bpmTaskPo.getId());
		}
	}
	
	/**
	 * <pre>
	 * 根据关联的任务id删除任务
	 * </pre>
	 *
	 * @param parentId
	 */
	public void delByParentId(String parentId){
		// Deletes every record whose parent is the given id, one at a time.
		List<BpmTaskPo> list=bpmTaskRepository.findByParent(parentId);
		for (BpmTaskPo bpmTaskPo : list) {
			this.delete(bpmTaskPo.getId());
		}
	}
	
	/**
	 * <pre>
	 * 创建任务
	 * </pre>
	 *
	 * @param instance
	 */
	public void createTask(IBpmProcInst instance){

		ActTaskPo actTask=new ActTaskPo();
	    actTask.setId(UniqueIdUtil.getId());
	    actTask.setRev(1);
	    
	    actTask.setExecutionId(instance.getBpmnInstId());
	    actTask.setProcInstId(instance.getBpmnInstId());
	    actTask.setAssignee(instance.getCreateBy());
	}

	/**
	 * <pre>
	 * 根据流程实例及节点id删除到达该节点当前节点的任务
	 * </pre>
	 *
	 * @param procInstId
	 * @param targetNodeId
	 */
	@SuppressWarnings("deprecation")
	public void delByInstIdExecNodeId(String procInstId, String targetNodeId) {
		// Gets the engine task ids of tasks reached from the target node; for each, the task
		// record, its assignment rows and its sign rows are removed.
		List<String> taskIds = bpmExecRepository.findBehandTaskIds(null, procInstId, targetNodeId, true);
		if(BeanUtils.isEmpty(taskIds)){
			return;
		}
		for (String taskId : taskIds) {
			delByTask(taskId);
			bpmTaskAssignDomain.delByTask(taskId);
			bpmTaskSignDomain.delByTask(taskId);
		}
	}

	/**
	 * <pre>
	 * 指定执行人
	 * </pre>
	 *
	 * @param taskIdArr
	 * @param userIdArr
	 */
	@SuppressWarnings("deprecation")
	public void assignee(String[] taskIdArr, String[] userIdArr) {
		// Both arrays must be non-empty, otherwise a RuntimeException is thrown before any change.
		if(BeanUtils.isEmpty(taskIdArr)){
			throw new RuntimeException("指定执行人失败，任务ID为空！");
		}
		if(BeanUtils.isEmpty(userIdArr)){
			throw new RuntimeException("指定执行人失败，人员ID为空！");
		}
		BpmTaskPo po=null;
		boolean isSign = false;
		StringBuilder taskMsg=new StringBuilder();
		StringBuilder signMsg=new StringBuilder();
		BpmApprovePo bpmApprovePo = null;
		// A missing task or a sign task is collected into a message and skipped; the other tasks
		// still get the new assignees before the combined error is thrown after the loop.
		for (String taskId : taskIdArr) {
			po=bpmTaskRepository.get(taskId);
			if(BeanUtils.isEmpty(po)){
				taskMsg.append("【").append(taskId).append("】");
				continue;
			}
			isSign=bpmTaskSignRepository.isSign(taskId);
			if(isSign){
				signMsg.append("【").append(po.getName()).append("】");
				continue;
			}
			bpmTaskAssignDomain.addAssign(po,userIdArr);
			// The lock is cleared so a lock left by an earlier holder does not block the new
			// assignees.
			lockOrUnlock(taskId, "0",BpmTaskPo.UNLOCK);
			
			//更新BPM_APPROVES日志信息
			bpmApprovePo = bpmApproveRepository.getByTaskId(taskId, null);
			// Tasks without an approval record are assigned but have nothing to update.
			if(BeanUtils.isEmpty(bpmApprovePo)){
				continue;
			}
			updateApprove(bpmApprovePo,userIdArr);
		}
		
		StringBuilder resultMsg=new StringBuilder();
		// Example: one missing id and one sign task give
		// "【id】任务不存在！【name】会签任务不支持指定执行人，如需变更请使用会签特权补签！".
		if(taskMsg.length()>0){
			resultMsg.append(taskMsg).append("任务不存在！");
		}
		if(signMsg.length()>0){
			resultMsg.append(signMsg).append("会签任务不支持指定执行人，如需变更请使用会签特权补签！");
		}
		if(resultMsg.length()>0){
			throw new RuntimeException(resultMsg.toString());
		}
	}

	/**
	 * <pre>
	 * 更新审批日志信息(后台指定执行人时)
	 * </pre>
	 *
	 * @param bpmApprovePo
	 * @param userIdArr
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateApprove(BpmApprovePo bpmApprovePo,String[] userIdArr) {
		String qualfieds = bpmApprovePo.getQualfieds();
		// qualfieds holds a JSON array of {id, type} entries; each user id is added as an employee
		// entry unless one with the same id and type employee is already there.
		if (JsonUtil.isJsonArray(qualfieds)) {
			JSONArray jsonArray = JSONArray.fromObject(qualfieds);
			for (String id : userIdArr) {
				boolean accumulate = true;
				int k = 0;
				for (int len = jsonArray.size(); k < len; k++) {
					// Example: [{"id":"a","type":"employee"}] with users [a, b] adds only b.
					if (jsonArray.getJSONObject(k).getString("id").equals(id)
							&& jsonArray.getJSONObject(k).getString("type").equals("employee")) {
						accumulate = false;
						break;
					}
				}
	
				if (accumulate) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.accumulate("id", id);
					jsonObject.accumulate("type", "employee");
					jsonArray.add(jsonObject);
				}
			}
		    bpmApprovePo.setQualfieds(jsonArray.toString());
		} 
		else {
			// A value that is not a JSON array is replaced by a new array built only from the
			// given user ids.
			JSONArray jsonArray = new JSONArray();
			for (String id : userIdArr) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.accumulate("id", id);
				jsonObject.accumulate("type", "employee");
				jsonArray.add(jsonObject);
			}
			bpmApprovePo.setQualfieds(jsonArray.toString());
		}
		// Persists the changed approval record through a fresh domain instance.
		BpmApprove domian=bpmApproveRepository.newInstance(bpmApprovePo);
		domian.update();
	}

	/**
	 * <pre>
	 * 在仓库里通过procInstId更新状态
	 * </pre>
	 *
	 * @param processInstId
	 * @param state
	 */
	private void updateStatusByBpmnInstanceId(String processInstId,int state){
		DefaultQueryFilter queryFilter=new DefaultQueryFilter();
		// A null page fetches every matching row rather than one page.
		queryFilter.setPage(null);
		queryFilter.addFilter("BPMN_INST_ID_", processInstId, QueryOP.EQUAL);
		List<BpmTaskPo> list=bpmTaskRepository.query(queryFilter);
		for (BpmTaskPo bpmTaskPo : list) {
			bpmTaskPo.setSuspendState(state);
			// Each row is set as the domain data and updated, so after the loop the domain holds
			// the last row.
			setData(bpmTaskPo);
			this.update();
		}
	}
	
	/**
	 * <pre>
	 * 通过bpmn instanceId来更新status
	 * </pre>
	 *
	 * @param processInstId
	 * @param state
	 * @param curUser
	 * @param cause
	 */
	public void updateStatusByBpmnInstanceId(String processInstId,int state,String curUser,String cause){
		updateStatusByBpmnInstanceId(processInstId, state);
		//保存到日志中
		BpmOperTypeEnum operType=null;
		// SUSPEND maps to a suspend log entry and UNSUSPEND to a recover entry; any other state
		// leaves the type null.
		if(BpmTaskPo.SUSPEND.intValue()==state){
			operType=BpmOperTypeEnum.SUSPEND;
		}
		else if(BpmTaskPo.UNSUSPEND.intValue()==state){
			operType=BpmOperTypeEnum.RECOVER;
		}
		saveTaskLog(processInstId, operType, curUser, cause);
	}

	/**
	 * <pre>
	 * 保存到任务日志中
	 * </pre>
	 *
	 * @param bpmnInstanceId
	 * @param operType
	 * @param curUser
	 * @param cause
	 */
	private void saveTaskLog(String bpmnInstanceId,BpmOperTypeEnum operType,String curUser,String cause) {
		// The engine instance id finds the instance record, whose own id then finds its tasks;
		// each task gets a log entry, with a non-blank cause appended in parentheses.
		BpmInstPo instance =bpmInstRepository.getByInstId(bpmnInstanceId);
		List<BpmTaskPo> tasks=bpmTaskRepository.findByInstId(instance.getId());
		if(BeanUtils.isEmpty(tasks)){
			return;
		}
		//保存日志
		for (BpmTaskPo task : tasks) {
			BpmOperLogPo po = BpmOperLogBuilder.build(task, operType, curUser);
			if(StringUtil.isNotBlank(cause)){
				po.setContent(po.getContent()+"("+cause+")");
			}
			BpmUtil.createBpmOperLog(po);		
		}
	}

	/**
	 * <pre>根据定义ID更新任务的分类ID</pre>
	 * @param typeId
	 * @param defIds
	 */
	public void updateTypeIdByDefId(String typeId, List<String> defIds) {
		List<BpmTaskPo> tasks = bpmTaskRepository.findByDefId(defIds);
		// Ids of all tasks under these definitions are passed with typeId and defIds to the named
		// updateTypeIdByDefId statement.
		List<String> ids = new ArrayList<String>();
		for(BpmTaskPo task : tasks){
			ids.add(task.getId());
		}

		this.update("updateTypeIdByDefId", ids, b().a("typeId", typeId).a("defIds", defIds).p());
	}
}
