/*
 * Records the execution history of workflow instances as BpmExecPo rows, linked to their
 * predecessors by BpmExecSeqPo sequence rows. The push methods run as tasks and automatic nodes
 * are reached. Each one reads the parent execution id from the "parentExecId_" variable, which
 * defaults to "0". It then builds a new execution through the repository and stores the execution
 * and its sequences with create. Several of them write the new id back into "parentExecId_", so
 * the next node chains from it. Gateway join events arrive as "CurrentEventType" transit vars on
 * the ActionCmd of the instance or its parent instance. pop and popToStart only flag the ActionCmd
 * for the engine, while removeBpmExec and cancelExec act on stored rows by instance and node.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.persistence.dao.BpmExecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.utils.BpmExecUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope means every lookup of this bean from the Spring context yields a fresh domain
 * object.
 */
@Service
@Scope("prototype")
public class BpmExec extends AbstractDomain<String, BpmExecPo> {
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	protected void init() {

	}

	@Override
	protected IDao<String, BpmExecPo> getInternalDao() {
		return bpmExecDao;
	}

	@Override
	protected IQueryDao<String, BpmExecPo> getInternalQueryDao() {
		return bpmExecQueryDao;
	}

	/**
	 * Fetched from the application context while the object is being constructed, so an
	 * IBpmDefineReader bean must already exist when BpmExec is created.
	 */
	private IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);

	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmExecDao bpmExecDao;
	@Resource
	private BpmExecQueryDao bpmExecQueryDao;
	@Resource
	private BpmExecSeqQueryDao bpmExecSeqQueryDao;
	@Resource
	private BpmExecSeqDao bpmExecSeqDao;
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	@Resource
	private NatTaskService natTaskService;

	/**
	 * Records an execution for an automatic node. It finds the instance by its engine instance id,
	 * reads the current task from the "bpmTask_" transit var of that instance's ActionCmd, and
	 * loads the delegate task. The delegate task's "parentExecId_" variable gives the parent
	 * execution.
	 */
	public void pushAutoTask(BpmDelegateExecution execution) {
		String bpmnInstId = execution.getBpmnInstId();
		BpmInstPo pinst = bpmInstQueryDao.getByInstId(bpmnInstId);
		String procInstId = pinst.getId();

		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars(
				"bpmTask_");

		BpmDelegateTask delegateTask = natTaskService.getByTaskId(bpmTask.getTaskId());

		BpmExecPo parentExec = null;
		BpmExecPo bpmExec = null;

		Object pExecIdObject = delegateTask.getVariable("parentExecId_");
		// When the task carries no parent id, the lookup below is made with id "0".
		String parentExecId = (pExecIdObject != null) ? pExecIdObject.toString() : String.valueOf(0);
		logger.debug("parentExecId is <{}>.", parentExecId);

		parentExec = bpmExecRepository.get(parentExecId);

		// 获取任务多实例类型。
		MultiInstanceType multiInstType = delegateTask.multiInstanceType();
		// Example: MultiInstanceType.NO gives 0, and any other multi-instance type gives 1.
		Short isMulitiTask = (MultiInstanceType.NO.equals(multiInstType) ? (short) 0 : (short) 1);

		String procDefId = pinst.getProcDefId();
		String nodeId = execution.getNodeId();
		IBpmNodeDefine autoNode = bpmDefineReader.getNode(procDefId, nodeId);

		// "0" is passed as the super instance id, so the auto node is built without a
		// parent-process link.
		bpmExec = bpmExecRepository.constructByAutoNode(autoNode, bpmTask, parentExec, "0");

		bpmExec.setIsGatewayMetjoin((short) 0);
		bpmExec.setIsMulitiTask(isMulitiTask);
		bpmExec.setNodeId(nodeId); // 当前节点所属Id

		// create stores the execution first and then its sequences, each pointed at this
		// execution.
		create(bpmExec);

		// 将新建的执行设为后续任务的父执行。
		ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "parentExecId_", bpmExec.getId());
	}

	/**
	 * 创建子流程的endGetway结束辅助节点
	 *
	 * @param execution
	 */
	public void pushCallActivityEndGateWay(BpmDelegateExecution execution) {
		String bpmnInstId = execution.getBpmnInstId();
		BpmInstPo pinst = bpmInstQueryDao.getByInstId(bpmnInstId);
		String procInstId = pinst.getId();

		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars(
				"bpmTask_");
		BpmDelegateTask delegateTask = natTaskService.getByTaskId(bpmTask.getTaskId());

		BpmExecPo parentExec = null;
		BpmExecPo gatewayExec = null;

		// 找到父执行对象。
		Object pExecIdObject = delegateTask.getVariable("parentExecId_");
		String parentExecId = (pExecIdObject != null) ? pExecIdObject.toString() : String.valueOf(0);
		logger.debug("parentExecId is <{}>.", parentExecId);

		parentExec = bpmExecRepository.get(parentExecId);

		// 获取任务多实例类型。
		MultiInstanceType multiInstType = delegateTask.multiInstanceType();
		Short isMulitiTask = (MultiInstanceType.NO.equals(multiInstType) ? (short) 0 : (short) 1);

		String procDefId = pinst.getProcDefId();
		String nodeId = execution.getNodeId();
		IBpmNodeDefine gatewayNode = bpmDefineReader.getNode(procDefId, nodeId);

		// Same construction as pushAutoTask, but the row is then reshaped into a sub-process end
		// gateway helper.
		gatewayExec = bpmExecRepository.constructByAutoNode(gatewayNode, bpmTask, parentExec, "0");

		gatewayExec.setIsGatewayMetjoin((short) 0);
		gatewayExec.setIsMulitiTask(isMulitiTask);
		gatewayExec.setNodeType(NodeType.SUBENDGATEWAY.getKey());
		// Start and end time are both set to now and the status to complete, so the helper is
		// recorded as already finished.
		gatewayExec.setStartTime(new Date());
		gatewayExec.setEndTime(new Date());
		gatewayExec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
		// Example: node "Call1" is stored under the SUBENDGATEWAY key plus "-Call1", which keeps
		// this helper row apart from the node's own id.
		gatewayExec.setNodeId(NodeType.SUBENDGATEWAY.getKey()+"-"+nodeId);
		create(gatewayExec);

		// 将结束网关执行设为父流程执行的父执行。
		ContextVariableUtil.INSTANCE.setVariable(delegateTask.getSupperExecutionId(), "parentExecId_", gatewayExec.getId());
	}

	/**
	 * 加签任务
	 *
	 * @param bpmTask：当前新增的加签任务。
	 * @param copyTaskId：被加签的任务。
	 */
	public void pushAddSignTask(BpmTaskPo bpmTask, String copyTaskId) {
		// Copies the execution of the task being added to. If that task has no execution record,
		// nothing is stored.
		BpmExecPo bpmExec = bpmExecRepository.getByTaskId(copyTaskId);
		if (BeanUtils.isEmpty(bpmExec)) {
			return;
		}

		// 1. 被加签任务的执行经过。
		List<BpmExecSeqPo> targetSeqList = bpmExecSeqQueryDao.findByTargetExecId(bpmExec.getId());
		// The copied execution must have at least one incoming sequence. Only the first one is
		// reused, so the new task hangs off the same predecessor.
		BpmExecSeqPo seq = targetSeqList.get(0);
		// The id is cleared so the copied sequence is not tied to the original row. create later
		// points its target at the new execution.
		seq.setId(null);
		seq.setCreateTime(new Date());
		// 1.1 以被加签任务的执行为模板构建新的执行对象。
		bpmExec.addExecSeq(seq);
		// A fresh id makes the same PO object insert as a new row, leaving the stored original
		// unchanged.
		bpmExec.setId(UniqueIdUtil.getId());
		bpmExec.setTaskId(bpmTask.getId());
		bpmExec.setCreateTime(new Date());
		create(bpmExec);
	}

	/**
	 * 推动一个网关执行和下一个任务产生
	 *
	 * @param delegateTask
	 */
	public void push(BpmDelegateTask delegateTask) {
		// Resolves the IBpmTask from the context's task set for this instance. getByTaskId returns
		// null when no task matches.
		String procInstId = (String) delegateTask.getVariable("instanceId_");
		IBpmTask bpmTask = getByTaskId(procInstId, delegateTask.getId());
		push(delegateTask, bpmTask);
	}

	/**
	 * Main task hook. It reads instance ids, node id and token from task variables and finds the
	 * gateway the node is entered through. It then works out any join event from the ActionCmd
	 * transit vars and creates or reuses a gateway execution. Finally it takes one of three paths:
	 * unmet join, met join, or a plain or multi-instance task execution.
	 */
	public void push(BpmDelegateTask delegateTask, IBpmTask bpmTask) {
		String procDefId = (String) delegateTask.getVariable("processDefId_");
		String procInstId = (String) delegateTask.getVariable("instanceId_");
		String superProcInstId = (String) delegateTask.getVariable("parentInstanceId_");
		String nodeId = delegateTask.getTaskDefinitionKey();
		Object tokenObject = delegateTask.getVariable("token_");
		// The token stays null when the task has no "token_" variable.
		String token = (tokenObject != null) ? tokenObject.toString() : null;

		BpmExecPo parentExec = null;
		BpmExecPo bpmExec = null;
		BpmExecPo gatewayExec = null;
		String targetNodeType = null;

		// 找到父执行对象。
		Object pExecIdObject = delegateTask.getVariable("parentExecId_");
		String parentExecId = (pExecIdObject != null) ? pExecIdObject.toString() : String.valueOf(0);
		logger.debug("parentExecId is <{}>.", parentExecId);

		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		// Command of the parent instance. It is checked for emptiness below, because a top-level
		// instance may have none.
		ActionCmd pcmd = BpmnContextUtil.getActionCmd(superProcInstId);

		parentExec = bpmExecRepository.get(parentExecId);

		// 获取任务多实例类型。
		MultiInstanceType multiInstType = delegateTask.multiInstanceType();
		Short isMulitiTask = (MultiInstanceType.NO.equals(multiInstType) ? (short) 0 : (short) 1);

		// 构建网关节点对象。
		// 1. 找到当前任务是进入的网关。
		IBpmNodeDefine gatewayNode = BpmExecUtil.getInComeGateway(procDefId, nodeId, parentExec);

		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNode(procDefId, nodeId);
		if (null == bpmNodeDef) {
			throw new BaseException("流程：" + procDefId + " 节点：" + nodeId + "不存在！");
		}
		// Default node type from the definition. A join event below replaces it with the note type
		// carried in the transit vars.
		targetNodeType = bpmNodeDef.getType().getKey();

		Short isGatewayMentJoin = (short) 0;

		boolean isGatewayUnmetJoinEvent = false;
		boolean isGatewayMetJoinEvent = false;
		// 2. 如果是网关未满足事件，则只构建执行和执行流，
		if (cmd.getTransitVars("CurrentEventType") != null && "GatewayUnmetJoinEvent".equals(cmd.getTransitVars("CurrentEventType").toString())) {
			isGatewayUnmetJoinEvent = true;
			targetNodeType = cmd.getTransitVars("GatewayUnmetNoteType").toString();
			nodeId = bpmTask.getNodeId();
			isGatewayMentJoin = (short) 1;
			// Clearing the event consumes it. The met-join check just below then sees null, so at
			// most one event fires per command.
			cmd.addTransitVars("CurrentEventType", null);
		}

		// 3. 如果是网关满足事件，则需要处理网关。
		if (cmd.getTransitVars("CurrentEventType") != null && "GatewayMetJoinEvent".equals(cmd.getTransitVars("CurrentEventType").toString())) {
			isGatewayMetJoinEvent = true;
			targetNodeType = cmd.getTransitVars("GatewayMetNoteType").toString();
			nodeId = bpmTask.getNodeId();
			isGatewayMentJoin = (short) 1;
			cmd.addTransitVars("CurrentEventType", null);
		}

		// These checks run after the instance's own, so a parent event overrides targetNodeType
		// and nodeId. An unmet event on the parent command is not cleared here, unlike the met
		// one.
		if (BeanUtils.isNotEmpty(pcmd)) {
			if (pcmd.getTransitVars("CurrentEventType") != null && "GatewayUnmetJoinEvent".equals(pcmd.getTransitVars("CurrentEventType").toString())) {
				isGatewayUnmetJoinEvent = true;
				targetNodeType = pcmd.getTransitVars("GatewayUnmetNoteType").toString();
				nodeId = bpmTask.getNodeId();
				isGatewayMentJoin = (short) 1;
			}

			if (pcmd.getTransitVars("CurrentEventType") != null && "GatewayMetJoinEvent".equals(pcmd.getTransitVars("CurrentEventType").toString())) {
				isGatewayMetJoinEvent = true;
				targetNodeType = pcmd.getTransitVars("GatewayMetNoteType").toString();
				nodeId = bpmTask.getNodeId();
				isGatewayMentJoin = (short) 1;
				pcmd.addTransitVars("CurrentEventType", null);
			}
		}
		// Gateway handling is skipped only for a multi-instance task entered through a
		// SUBENDGATEWAY. In that case parentExec stays as read from the variable.
		if (BeanUtils.isNotEmpty(gatewayNode) && (MultiInstanceType.NO.equals(multiInstType) || !NodeType.SUBENDGATEWAY.getKey().equalsIgnoreCase(gatewayNode.getType().getKey()))) {
			logger.debug("Incoming gateway is not null.Gatway node is <{}/{}>",
					gatewayNode.getNodeId(),
					gatewayNode.getName());

			// 构建网关执行对象和关系
			gatewayExec = bpmExecRepository.constructByAutoNode(gatewayNode, bpmTask, parentExec, superProcInstId);

			gatewayExec.setIsGatewayMetjoin((short) 0);

			// 查找本流程实例中该网关已存在的执行，存在则复用其Id。
			if (StringUtil.isEmpty(superProcInstId) || !NodeType.SUBSTARTGATEWAY.getKey().equalsIgnoreCase(gatewayNode.getType().getKey())) {
				BpmExecPo existingGatewayExec = bpmExecRepository.getFirstByInstNodeStatus(procInstId, gatewayNode.getNodeId(), BpmExecPo.EXEC_STATUS_COMPLETE);
				if (BeanUtils.isEmpty(existingGatewayExec)) {
					existingGatewayExec = bpmExecRepository.getFirstByInstNodeStatus(procInstId, gatewayNode.getNodeId(), BpmExecPo.EXEC_STATUS_INIT);
				}

				if (BeanUtils.isNotEmpty(existingGatewayExec)) {
					gatewayNode.setBpmGatewayExecId(existingGatewayExec.getId());
					gatewayExec.setId(existingGatewayExec.getId());
					// Registered on the command so the contains check below can find it and keep
					// the reused id instead of inserting again.
					cmd.addGateway(gatewayNode);
				}
			}

			// 网关尚未记录时才创建网关执行。
			if (!cmd.getGateways().contains(gatewayNode)) {
				create(gatewayExec);
				gatewayNode.setBpmGatewayExecId(gatewayExec.getId());
				cmd.addGateway(gatewayNode);

				// 需要往主流程上插入执行实例。
				if (NodeType.SUBENDGATEWAY.getKey().equalsIgnoreCase(gatewayNode.getType().getKey()) && StringUtil.isNotEmpty(superProcInstId)) {
					Short status = BpmExecPo.EXEC_STATUS_INIT;
					if (isGatewayMetJoinEvent) {
						status = BpmExecPo.EXEC_STATUS_COMPLETE;
					}

					goToSuperInstExec(delegateTask, gatewayExec, gatewayNode.getNodeId(),
							gatewayNode.getType().getKey(), status);
				}
			} else {
				// Takes the stored execution id from the registered gateway with the same node id.
				// If several match, the last one wins.
				for (IBpmNodeDefine theGatewayNode : cmd.getGateways()) {
					if (theGatewayNode.getNodeId().equals(gatewayNode.getNodeId())) {
						gatewayExec.setId(theGatewayNode.getBpmGatewayExecId());
					}
				}
			}

			// 设置好新的执行信息给下一步。
			parentExec = gatewayExec;
		}

		if (isGatewayUnmetJoinEvent) {
			// nodeId here is the task's node id set by the join event. The INIT row at that node
			// is the placeholder waiting for the join.
			BpmExecPo waitingJoinExec = bpmExecRepository.getFirstByInstNodeStatus(procInstId, nodeId, BpmExecPo.EXEC_STATUS_INIT);
			// 1. 如果未来任务还没有产生。
			if (BeanUtils.isEmpty(waitingJoinExec)) {
				// 构建执行实例
				bpmExec = bpmExecRepository.construct(bpmTask, parentExec, superProcInstId);

				bpmExec.setIsMulitiTask(isMulitiTask);
				bpmExec.setTaskToken(token);
				// 任务尚未产生，任务和执行人都置为0
				bpmExec.setTaskId("0");
				bpmExec.setExerId("0");
				bpmExec.setIsGatewayMetjoin(isGatewayMentJoin);
				bpmExec.setNodeType(targetNodeType);

				// 子流程中创建的执行直接为完成状态。
				if (StringUtil.isNotEmpty(superProcInstId)) {
					bpmExec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
				}

				create(bpmExec);
				// Clears "targetNodeId_" so a value set for this step is not picked up by a later
				// push on the same execution.
				ContextVariableUtil.INSTANCE.removeVariable(delegateTask.getExecutionId(), "targetNodeId_");
			}
			// 2.如果未来节点已经存在，则需要把当前的流程和未来节点的执行构建执行流程。
			else {
				// 构建执行实例，并连线！
				bpmExec = bpmExecRepository.construct(bpmTask, parentExec, superProcInstId);
				List<BpmExecSeqPo> execSeqList = bpmExec.getExecSeqList();

				bpmExec = bpmExecRepository.getByTaskId(bpmTask.getTaskId());
				for (BpmExecSeqPo seqPo : execSeqList) {
					// 设置网关到网关之间的关系。
					seqPo.setSrcExecId(bpmExec.getId());
					seqPo.setSrcProcExecId(bpmExec.getId());
					seqPo.setTargetExecId(waitingJoinExec.getId());

					bpmExecSeqDao.create(seqPo);
				}
			}
		} else if (isGatewayMetJoinEvent) {
			// A met join requires the arriving task to already have an execution; otherwise the
			// push fails.
			BpmExecPo taskExec = bpmExecRepository.getByTaskId(bpmTask.getTaskId());
			if (BeanUtils.isEmpty(taskExec)) {
				throw new BaseException("任务ID【" + bpmTask.getTaskId() + "】没有执行记录！");
			}

			// 构建执行实例，并连线！
			bpmExec = bpmExecRepository.construct(bpmTask, parentExec, superProcInstId);
			List<BpmExecSeqPo> execSeqList = bpmExec.getExecSeqList();

			// If no INIT placeholder exists at the join node, the method returns without linking
			// and without updating "parentExecId_".
			bpmExec = bpmExecRepository.getFirstByInstNodeStatus(procInstId, nodeId, BpmExecPo.EXEC_STATUS_INIT);
			if (BeanUtils.isEmpty(bpmExec)) {
				return;
			}

			for (BpmExecSeqPo seqPo : execSeqList) {
				// 设置网关到网关之间的关系。
				seqPo.setSrcExecId(taskExec.getId());
				seqPo.setSrcProcExecId(taskExec.getId());
				seqPo.setTargetExecId(bpmExec.getId());

				bpmExecSeqDao.create(seqPo);
			}

			// 2. 首先更新对应的执行实例的状态为完成
			bpmExec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
			bpmExec.setEndTime(new Date());
			bpmExecDao.update(bpmExec);

			// 将汇合后的执行设为后续任务的父执行。
			ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "parentExecId_", bpmExec.getId());
		} else {
			// Single-instance task: each push inserts a new execution.
			if (MultiInstanceType.NO.equals(multiInstType)) {
				// 构建执行实例
				bpmExec = bpmExecRepository.construct(bpmTask, parentExec, superProcInstId);

				bpmExec.setIsMulitiTask(isMulitiTask);
				bpmExec.setTaskToken(token);
				bpmExec.setIsGatewayMetjoin(isGatewayMentJoin);
				bpmExec.setNodeType(targetNodeType);

				// 设置任务的目标节点id
				Object targetNodeIdObject = delegateTask.getVariable("targetNodeId_");
				logger.debug("parentExecId is <{}>.", targetNodeIdObject);
				if (null != targetNodeIdObject) {
					bpmExec.setTargetNode(targetNodeIdObject.toString());
				}

				create(bpmExec);
				ContextVariableUtil.INSTANCE.removeVariable(delegateTask.getExecutionId(), "targetNodeId_");
			} else {
				// 查找该节点已有的执行实例。
				List<BpmExecPo> existingExecList = bpmExecRepository.findByInstNodeStatus(procInstId, nodeId, null);
				if (BeanUtils.isEmpty(existingExecList)) {
					// 构建执行实例
					bpmExec = bpmExecRepository.construct(bpmTask, parentExec, superProcInstId);

					bpmExec.setIsMulitiTask(isMulitiTask);
					bpmExec.setTaskToken(token);

					// 第一个任务的类型是直接确定的。
					bpmExec.setNodeType(targetNodeType);
				}
				// 已有执行则复制其执行流，并以未完成状态新建执行。
				else {
					// Example: a later instance of a multi-instance node copies the first listed
					// record, including its node type and token. It adds that record's first
					// incoming sequence, resets the status to INIT and takes a fresh id, so all
					// instances share one predecessor.
					bpmExec = existingExecList.get(0);
					List<BpmExecSeqPo> targetSeqList = bpmExecSeqQueryDao.findByTargetExecId(bpmExec.getId());
					BpmExecSeqPo seq = targetSeqList.get(0);
					seq.setId(null);
					seq.setCreateTime(new Date());

					bpmExec.addExecSeq(seq);
					bpmExec.setExecStatus(BpmExecPo.EXEC_STATUS_INIT);
					bpmExec.setId(UniqueIdUtil.getId());
				}

				bpmExec.setIsGatewayMetjoin(isGatewayMentJoin);
				bpmExec.setTaskId(bpmTask.getId());

				create(bpmExec);
			}
		}
	}

	// 在父流程中创建或更新子流程结束网关对应的执行。
	private void goToSuperInstExec(BpmDelegateTask delegateTask, BpmExecPo superBpmExec, String nodeId, String targetNodeType, Short status) {
		// Ids come from the sub-process task. The parent instance's definition id is read from its
		// stored instance.
		String procInstId = (String) delegateTask.getVariable("instanceId_");
		String superProcInstId = (String) delegateTask.getVariable("parentInstanceId_");
		String superExecutionId = delegateTask.getSupperExecutionId();
		BpmInstPo inst = bpmInstQueryDao.get(superProcInstId);

		IBpmTask bpmTask = getByTaskId(procInstId, delegateTask.getId());

		// Looks for a placeholder already waiting at this gateway node in the parent instance.
		BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(superProcInstId, nodeId, BpmExecPo.EXEC_STATUS_INIT);

		if (BeanUtils.isEmpty(bpmExec)) {
			// 直接构建父流程的一个占位执行节点。
			bpmExec = bpmExecRepository.construct(bpmTask, superBpmExec, "0");
			// The placeholder gets "0" task and executor, the parent's definition and instance
			// ids, and both join and multi-task flags set to 1.
			bpmExec.setTaskId("0");
			bpmExec.setExerId("0");
			bpmExec.setProcDefId(inst.getProcDefId());
			bpmExec.setProcInstId(superProcInstId);
			bpmExec.setNodeId(nodeId);
			bpmExec.setNodeType(targetNodeType);
			bpmExec.setExecStatus(status);
			// 是联合事件。
			bpmExec.setIsGatewayMetjoin((short) 1);
			bpmExec.setIsMulitiTask((short) 1);
			create(bpmExec);
		} else {
			// The sequences only come from the constructed object and are pointed at the existing
			// parent exec. constructedExec itself is never stored.
			BpmExecPo constructedExec = bpmExecRepository.construct(bpmTask, superBpmExec, "0");
			List<BpmExecSeqPo> execSeqList = constructedExec.getExecSeqList();
			for (BpmExecSeqPo seqPo : execSeqList) {
				seqPo.setTargetExecId(bpmExec.getId());
				bpmExecSeqDao.create(seqPo);
			}

			// 更新为完成。
			if (BpmExecPo.EXEC_STATUS_COMPLETE == status) {
				bpmExec.setEndTime(new Date());
				bpmExec.setExecStatus(status);
				bpmExecDao.update(bpmExec);
			}
		}

		// 保证在操作子流程的时候将其父流程所对应的执行设置为bpmExec。
		ContextVariableUtil.INSTANCE.setVariable(superExecutionId, "parentExecId_", bpmExec.getId());
	}

	/**
	 * Inserts the execution, then every attached sequence. Each sequence's target is set to po's
	 * id right before it is written, so callers never need to set it themselves.
	 */
	private void create(BpmExecPo po) {
		bpmExecDao.create(po);
		List<BpmExecSeqPo> seqList = po.getExecSeqList();
		for (BpmExecSeqPo seqPo : seqList) {
			seqPo.setTargetExecId(po.getId());
			bpmExecSeqDao.create(seqPo);
		}
	}

	/**
	 * Rejection hook. It fails with a RuntimeException unless destinationNode has a completed
	 * execution in the instance. In non-direct mode it also flags the ActionCmd so the engine
	 * cancels tasks behind the target node.
	 */
	public void pop(String instId, String currentNode, String currentToken,
					String handleMode, String destinationNode,
					String destinationToken, String userId) {
		// Empty or null mode is treated as "direct", which performs only the lookup.
		if (StringUtil.isEmpty(handleMode)) {
			handleMode = "direct";
		}

		BpmExecPo targetExec = null;

		targetExec = bpmExecRepository.getFirstByInstNodeStatus(instId, destinationNode, BpmExecPo.EXEC_STATUS_COMPLETE);
		if (BeanUtils.isEmpty(targetExec)) {
			throw new RuntimeException("没有找到目标节点执行信息数据!");
		}

		if (!"direct".equals(handleMode)) {
			ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);

			// 标识工作流引擎，需要清理任务
			actionCmd.addTransitVars("isCancleNodeBehandTask", true);
			actionCmd.addTransitVars("targetNodeId", targetExec.getNodeId());
		}
	}

	/**
	 * 驳回到起始节点
	 *
	 * @param instId
	 * @param currentNode
	 * @param handleMode
	 * @param userId
	 */
	public void popToStart(String instId, String currentNode, String handleMode, String userId) {
		// The instance's initial execution supplies the start node id used as the rejection
		// target.
		BpmExecPo targetExec = bpmExecRepository.getInit(instId);

		if (StringUtil.isEmpty(handleMode)) {
			handleMode = "direct";
		}

		if (!"direct".equals(handleMode)) {
			ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);

			// 标识工作流引擎，需要清理任务
			actionCmd.addTransitVars("isCancleNodeBehandTask", true);
			actionCmd.addTransitVars("targetNodeId", targetExec.getNodeId());
			// Extra flag that marks this as a normal rejection to the start node, unlike pop.
			actionCmd.addTransitVars("handModeNormalRejectStart", true);
		}
	}

	/**
	 * Deletes the executions the repository reports as lying after targetNodeId. An empty result
	 * deletes nothing.
	 */
	public void removeBpmExec(String procInstId, String targetNodeId) {
		// 需要取得所有需要置为待删除的执行Id。
		List<String> execIds = bpmExecRepository.findBehandExecIds(procInstId, targetNodeId, true);

		if (BeanUtils.isEmpty(execIds)) {
			return;
		}

		bpmExecDao.removeByIds(execIds);
	}

	/**
	 * Returns null when the context holds no task with that id for the instance.
	 */
	private IBpmTask getByTaskId(String instId, String taskId) {
		IBpmTask bpmTask = null;
		// Linear scan that returns the first task whose task id equals taskId.
		Set<IBpmTask> taskSet = BpmnContextUtil.getByInstId(instId);

		if (BeanUtils.isEmpty(taskSet)) {
			return null;
		}

		Iterator<IBpmTask> it = taskSet.iterator();
		while (it.hasNext()) {
			bpmTask = it.next();
			if (bpmTask.getTaskId().equals(taskId)) {
				return bpmTask;
			}
		}

		return null;
	}

	/**
	 * 取消流程指定节点的执行实例
	 *
	 * @param instId       流程实例ID
	 * @param nodeId       指定节点ID
	 * @param execStatusCancel 取消状态
	 */
	public void cancelExec(String instId, String nodeId, Short execStatusCancel){

		// Bulk status change done in the DAO for every execution of the node in the instance.
		bpmExecDao.cancelExec(instId, nodeId, execStatusCancel);
	}
}
