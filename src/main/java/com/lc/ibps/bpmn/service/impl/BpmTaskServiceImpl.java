/*
 * Reads and updates process tasks for a workflow engine, using task, task-assignment, execution
 * and execution-sequence repositories. Lookups go through the task repository, and the persisted
 * task objects are handed back as IBpmTask as they are. Access checks and assignee listings both
 * read the task's assignment rows. A person row matches on user id and any other row matches on
 * group id. Locking loads the task, sets the lock user and calls lock on a domain object the
 * repository builds from it, while recover only checks that every downstream execution is
 * untouched and throws on the first that is not.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.TaskType;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs inside a Spring transaction, so an unchecked exception thrown here rolls
 * back any repository writes made during that call.
 */
@Transactional
public class BpmTaskServiceImpl implements BpmTaskService {
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;			//接受人
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmIdentityExtractService bpmIdentityExtractService;
	@Resource
	private BpmIdentityConverter bpmIdentityConverter;                   //转换人员
	@Resource
	private BpmTaskAssign bpmTaskAssignDomain;

	@Resource
	private NatTaskService natTaskService;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmExecSeqRepository bpmExecSeqRepository;


	@Override
	public IBpmTask getByTaskId(String taskId) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		return bpmTaskRepository.get(taskId);
	}

	/**
	 * 如果是部门、角色，则获取用户
	 */
	@Override
	public List<Map<String, String>> getUserByTask(String taskId) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		List<Map<String,String>> userList=new ArrayList<Map<String,String>>();
		if(StringUtil.isEmpty(taskId))return userList;
		// An unknown task id gives an empty list rather than an error.
		IBpmTask task= bpmTaskRepository.get(taskId);
		if(task==null)return userList;
		// When the owner id counts as unset under isZeroEmpty, the task's assignment rows are
		// expanded into users, so group rows become their members; an owned task yields one entry,
		// e.g. owner u7 gives [{id: u7, type: employee}].
		if(StringValidator.isZeroEmpty(task.getOwnerId())){
			List<BpmIdentity> identities= getTaskAssginer(task.getId());
			userList=bpmIdentityExtractService.extractUser(identities);

		}else{

			Map<String,String> map=new HashMap<String,String>();
			map.put("id", task.getOwnerId());
			map.put("type", "employee");
			userList.add(map);
		}
		return userList;
	}

	public List<IBpmTask> getTaskByInstUser(String instId, String userId) {
		if (StringUtil.isEmpty(instId))throw new RuntimeException("流程实例ID为空！");
		if (StringUtil.isEmpty(userId))throw new RuntimeException("用户ID为空！");
		// Both ids are required; the matching repository rows come back as an IBpmTask list.
		return convert(bpmTaskRepository.findByInstUser(instId, userId));
	}

	public List<IBpmTask> getAllTask(QueryFilter filter) {
		return convert(bpmTaskRepository.query(filter));
	}

	/**
	 * BpmTaskPo already implements IBpmTask, so the same object is returned.
	 */
	private IBpmTask convert(BpmTaskPo defaultBpmTask) {
		return defaultBpmTask;
	}

	/**
	 * Builds a new list in the repository's order; an empty input gives an empty list.
	 */
	private List<IBpmTask> convert(List<BpmTaskPo> defaultBpmTasks) {
		List<IBpmTask> bpmTasks = new ArrayList<>();
		for (BpmTaskPo defaultBpmTask : defaultBpmTasks) {
			bpmTasks.add(convert(defaultBpmTask));
		}
		return bpmTasks;
	}

	public boolean canAccessTask(String taskId, String userId, List<String> groups) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if (StringUtil.isEmpty(userId))throw new RuntimeException("用户ID为空！");

		IBpmTask task = bpmTaskRepository.get(taskId);
		// A task that no longer exists cannot be accessed.
		if (task == null)return false;
		// The owner is granted access before any assignment rows are read.
		if (userId.equals(task.getOwnerId()))return true; 

		List<BpmTaskAssignPo> candidateList = bpmTaskAssignRepository.getByTask(taskId);

		// Rows of type employee match on the user id; every other type is treated as a group and
		// matches when its executor id is in groups, e.g. a row of type role with executor r1
		// grants access to a user whose groups hold r1.
		for (BpmTaskAssignPo candidate : candidateList) {
			String executor = candidate.getExecutor();
			if("employee".equals(candidate.getType())){
				if (userId.equals(executor)) return true;
			}else{
				if (groups.contains(executor)) return true;
			}
		}
		return false;
		
	}

	public void lockTask(String taskId, String userId) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if (StringUtil.isEmpty(userId))throw new RuntimeException("用户ID为空！");

		// The lock user is set on the loaded object before the domain object is built from it,
		// since lock() works from that object.
		BpmTaskPo po = bpmTaskRepository.get(taskId);
		po.setLockUser(userId);
		bpmTaskRepository.newInstance(po).lock();
		
	}

	public void unlockTask(String taskId) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		
		BpmTaskPo po = bpmTaskRepository.get(taskId);
		bpmTaskRepository.newInstance(po).unlock();
		
	}

	// 校验后续节点是否可以撤回
	public void recover(String procInstId, String taskId, String targetNodeId) {
		// Finds the execution that produced this task and the sequence rows leaving it; a task
		// with no outgoing rows cannot be recovered.
		BpmExecPo execPo = bpmExecRepository.getByTaskId(taskId);
		List<BpmExecSeqPo> execSeqList = bpmExecSeqRepository.findBySrcExecId(execPo.getId());
		
		if(BeanUtils.isEmpty(execSeqList)){
			throw new BaseException("无后续任务，无法撤回。");
		}
		
		BpmExecPo targetExecPo = null;
		BpmTaskPo taskPo = null;
		
		// Each successor must be a sign or user task node, still in the init exec status, backed
		// by an existing task and not locked; the first one that fails throws, and a normal return
		// means all of them passed.
		for(BpmExecSeqPo execSeqPo:execSeqList){
			targetExecPo = bpmExecRepository.get(execSeqPo.getTargetExecId());
			if(!NodeType.SIGNTASK.getKey().equals(targetExecPo.getNodeType())&&!NodeType.USERTASK.getKey().equals(targetExecPo.getNodeType())){
				throw new BaseException("下一个节点不是会签或普通节点，无法撤回。");
			} else{
				if(BpmExecPo.EXEC_STATUS_INIT!=targetExecPo.getExecStatus()){
					throw new BaseException("下一个节点任务已被处理，无法撤回。");
				}
				taskPo = bpmTaskRepository.get(targetExecPo.getTaskId());
				if(BeanUtils.isEmpty(taskPo)){
					throw new BaseException("下一个节点任务已被处理，无法撤回。");
				}
				if(taskPo.getLockState()==BpmTaskPo.LOCK){
					throw new BaseException("下一个节点任务已被锁定，无法撤回。");
				}
			}
		}
		
	}

	public void addAssginUsers(String taskId, String[] userIds) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if(BeanUtils.isEmpty(userIds))throw new RuntimeException("候选人ID列表为空！");
		// Raw user ids are converted into identities and then passed to addAssginer, which checks
		// the task id again and hands them to the assignment domain.
		List<BpmIdentity> bpmidentity=bpmIdentityConverter.convertByUserIdList(Arrays.asList(userIds));
		this.addAssginer(taskId, bpmidentity);
		
	}

	public void addAssginer(String taskId, List<BpmIdentity> candidates) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if(BeanUtils.isEmpty(candidates))throw new RuntimeException("候选人列表为空！");
		bpmTaskAssignDomain.addCandidate(taskId, candidates);
		
	}

	/**
	 * Rebuilds identities from the stored assignment rows, one per row in repository order.
	 */
	@Override
	public List<BpmIdentity> getTaskAssginer(String taskId) {
		if (StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		List<BpmIdentity> bpmIdentites=new ArrayList<BpmIdentity>();
		List<BpmTaskAssignPo> candidateList = bpmTaskAssignRepository.getByTask(taskId);
		for(BpmTaskAssignPo candiate:candidateList){
		DefaultBpmIdentity bpmId  = new DefaultBpmIdentity();
		// Type employee stays a person; any other stored type becomes a party whose group type is
		// that stored type, e.g. a row (type org, executor o1) becomes party/org with id o1.
		if("employee".equals(candiate.getType())){
			bpmId.setType("employee");
		}else{
			bpmId.setType("party");
			bpmId.setGroupType(candiate.getType());
		}
		bpmId.setId(candiate.getExecutor());
		bpmIdentites.add(bpmId);
		}
		return bpmIdentites;
	}

	/**
	 * Builds an unsaved task record from an engine delegate task; the process definition, found by
	 * the engine definition id, supplies the definition id, key, name and type.
	 */
	public IBpmTask convertTask(BpmDelegateTask delegateTask) {
		String taskId = delegateTask.getId();
		// 主题。
		String subject = (String) delegateTask.getVariable("subject_");
		// The subject and instance id come from the process variables subject_ and instanceId_;
		// the delegate's own process instance id goes to bpmnInstId instead.
		String instId = (String) delegateTask.getVariable("instanceId_");
		String bpmnDefId=delegateTask.getBpmnDefId();
		BpmDefineRepository bpmDefineRepository=AppUtil.getBean(BpmDefineRepository.class);
		BpmDefinePo def=bpmDefineRepository.getByBpmnDefId(bpmnDefId);

		BpmTaskPo task = new BpmTaskPo();
		// Both id and taskId take the engine task id.
		task.setId(taskId);
		task.setSubject(subject);
		task.setTaskId(taskId);
		task.setDueTime(delegateTask.getDueDate());
		task.setSuspendState(delegateTask.getSuspensionState());
		task.setExecId(delegateTask.getExecutionId());
		// 如果任务节点名称为空，那么将使用任务节点的KEY值
		String taskName = StringUtil.isNotEmpty(delegateTask.getName()) ? delegateTask.getName() : delegateTask.getTaskDefinitionKey();
		task.setName(taskName);

		task.setNodeId(delegateTask.getTaskDefinitionKey());
		task.setProcInstId(instId);
		task.setBpmnInstId(delegateTask.getProcessInstanceId());
		task.setPriority(delegateTask.getPriority());
		task.setProcDefId(def.getDefId());
		task.setProcDefKey(def.getDefKey());
		task.setProcDefName(def.getName());
		// A freshly converted task always starts in the NORMAL status.
		task.setStatus(TaskType.NORMAL.name());
		task.setBpmnDefId(bpmnDefId);
		
		task.setTypeId(def.getTypeId());

		return task;
	}

	//跳过节点
	public void setTaskSkip(IBpmTask bpmTask, String curUserId) {
		BpmUtil.setTaskSkip(bpmTask, curUserId);
	}

	public IBpmTask getTaskId(String taskId) {
		return bpmTaskRepository.getTaskId(taskId);
	}

	public List<IBpmTask> queryByUser(String userId, Map<String, String> groupMap, Page page) {
		// The page limits which rows come back, and the rows are returned as IBpmTask.
		List<BpmTaskPo> list = bpmTaskRepository.queryByUser(userId, groupMap, page);
		return convert(list);
	}

	public Integer countByUser(String userId, Map<String, String> groupMap, Page page) {
		// The count is of every pending task, not of the rows of one page; 0 when there are none.
		List<BpmTaskPo> list = bpmTaskRepository.findByUser(userId, groupMap);
		return BeanUtils.isNotEmpty(list) ? list.size() : 0;
	}

	public String queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		List<BpmTaskPo> list = bpmTaskRepository.queryByUser(userId, groupMap, queryFilter);
		// The list's text gives each record as the JSON of its fields.
		return list.toString();
	}

}
