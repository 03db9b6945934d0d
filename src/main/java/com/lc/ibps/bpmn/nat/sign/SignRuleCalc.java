/*
 * Drives countersign nodes from two sides. The engine calls getSignUsers for the multi-instance
 * collection and isComplete for the completion condition through the bean name BEAN. onCreate and
 * onComplete react to task events and keep one vote row per countersign task. decide compares the
 * counted votes with the rule twice, once as they stand and once as if every remaining vote were
 * counted, to tell whether the outcome is already fixed. onComplete then writes the result onto
 * the voted rows and removes the node's other open tasks.
 */
package com.lc.ibps.bpmn.nat.sign;

import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.VoteResult;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.TaskCompleteEvent;
import com.lc.ibps.bpmn.api.event.TaskCreateEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.delegate.DelegateExecution;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 会签节点（多实例人工任务）：投票人集合（activiti:collection）、每个会签任务的投票行、按会签规则的
 * 完成条件（completionCondition）与结果。一轮会签的投票人和批次存于多实例根执行的本地变量
 * signUsers_节点ID、signBatch_节点ID（引擎对集合表达式求值不止一次）；结果（agree/oppose）存于signResult_节点ID并记在已投票的行上。
 */
@Service(SignRuleCalc.BEAN)
public class SignRuleCalc {

	public static final String BEAN = "signRuleCalc";
	public static final String USERS = "signUsers_";
	public static final String BATCH = "signBatch_";
	public static final String RESULT = "signResult_";

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmIdentityService bpmIdentityService;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskAssign bpmTaskAssignDomain;
	@Resource
	private BpmTask bpmTaskDomain;

	/**
	 * 投票人：进入节点时按节点的人员规则计算（新批次），串行会签取下一人时沿用（含补签加入的人）。
	 * 串行会签在新批次时为其后的投票人预先写任务ID为空的投票行（任务创建时补上任务ID），补签查重可见。
	 */
	@SuppressWarnings("unchecked")
	public List<BpmIdentity> getSignUsers(DelegateExecution execution) {
		String nodeId = execution.getCurrentActivityId();
		// A set loopCounter or batch means this round is already under way (the expression is
		// evaluated again, or a sequential node takes its next signer), so the stored list is
		// reused.
		if (execution.getVariableLocal("loopCounter") != null || execution.getVariableLocal(BATCH + nodeId) != null) {
			return (List<BpmIdentity>) execution.getVariable(USERS + nodeId);
		}
		String defId = bpmDefineRepository.getDefIdByBpmnDefId(execution.getProcessDefinitionId());
		List<BpmIdentity> users = new ArrayList<BpmIdentity>(bpmIdentityService.findByDefIdNodeIdData(execution.getProcessInstanceId(),
				defId, (String) execution.getVariable("instanceId_"), nodeId, true, false));
		// A new batch id keeps this round's vote rows apart from earlier rounds at the same node.
		String batch = UniqueIdUtil.getId();
		execution.setVariableLocal(USERS + nodeId, users);
		execution.setVariableLocal(BATCH + nodeId, batch);
		if (!((SignNodeDefine) bpmDefineReader.getNode(defId, nodeId)).isParallel()) {
			// Starts at 1 because the first signer's row is written by onCreate when its task
			// appears; three signers, for example, get pre-written rows with index 1 and 2.
			for (int i = 1; i < users.size(); i++) {
				BpmTaskSignPo po = new BpmTaskSignPo();
				po.setId(UniqueIdUtil.getId());
				po.setDefId(defId);
				po.setInstId((String) execution.getVariable("instanceId_"));
				po.setActInstId(execution.getProcessInstanceId());
				po.setNodeId(nodeId);
				// An empty task id marks a row that waits for its task; onCreate fills it in.
				po.setTaskId("");
				po.setQualifiedId(users.get(i).getId());
				po.setCreateTime(new Date());
				// Each pre-written row starts as not voted.
				po.setVoteResult(VoteResult.NO.getKey());
				po.setIndex((short) i);
				po.setBatch(batch);
				bpmTaskSignRepository.newInstance(po).create();
			}
		}
		return users;
	}

	/**
	 * 完成条件：直接流转模式下结果已定即完成（全部投完时引擎自行结束）。
	 */
	public boolean isComplete(DelegateExecution execution) {
		String nodeId = execution.getCurrentActivityId();
		SignRule rule = rule(execution.getProcessDefinitionId(), nodeId);
		// The engine's own counters nrOfInstances and nrOfCompletedInstances are read from the
		// execution; any other follow mode returns false.
		return SignRule.FollowMode.DIRECT.equals(rule.getFollowMode()) && decide(rule, (String) execution.getVariable("instanceId_"), nodeId,
				execution.getVariable(BATCH + nodeId), (Integer) execution.getVariable("nrOfInstances"),
				(Integer) execution.getVariable("nrOfCompletedInstances")) != null;
	}

	/**
	 * 会签任务创建后记投票行（补签预先写的串行行补上任务ID）。
	 */
	@EventListener
	@Order(6)
	public void onCreate(TaskCreateEvent event) {
		BpmDelegateTask task = event.getSource();
		if (!(node(task) instanceof SignNodeDefine)) {
			return;
		}
		BpmTaskPo bpmTask = bpmTaskRepository.get(task.getId());
		// loopCounter is this task's index in the round; it is matched with the batch to find a
		// pre-written row.
		Integer index = (Integer) task.getVariable("loopCounter");
		String batch = task.getVariableString(BATCH + task.getTaskDefinitionKey());
		BpmTaskSignPo po = bpmTaskSignRepository.getByInstNodeIdx(bpmTask.getProcInstId(), bpmTask.getNodeId(), index, batch);
		// When found, the pre-written row only gains the task id, and no second row is created.
		if (po != null) {
			po.setTaskId(task.getId());
			bpmTaskSignRepository.newInstance(po).update();
			return;
		}
		// Otherwise a new row is built from the task record and the assignee variable, with the
		// same index and batch.
		po = bpmTaskSignRepository.getSignData(bpmTask, (BpmIdentity) task.getVariable("assignee"));
		po.setIndex(index.shortValue());
		po.setBatch(batch);
		bpmTaskSignRepository.newInstance(po).create();
	}

	/**
	 * 会签任务完成时（本票已记）按规则得出结果：写结果；提前决定时删除其余未办的会签任务。
	 */
	@EventListener
	@Order(6)
	public void onComplete(TaskCompleteEvent event) {
		BpmDelegateTask task = event.getSource();
		if (!(node(task) instanceof SignNodeDefine)) {
			return;
		}
		String nodeId = task.getTaskDefinitionKey();
		String instId = task.getVariableString("instanceId_");
		Object batch = task.getVariable(BATCH + nodeId);
		int total = (Integer) task.getVariable("nrOfInstances");
		// During the complete event the engine has not yet counted this task, so one is added;
		// total 3 with 1 already completed gives done = 2.
		int done = (Integer) task.getVariable("nrOfCompletedInstances") + 1;
		SignRule rule = rule(task.getBpmnDefId(), nodeId);
		String result = decide(rule, instId, nodeId, batch, total, done);
		// With no fixed result nothing is written; outside DIRECT mode a result is written only on
		// the last vote, when done equals total.
		if (result == null || done < total && !SignRule.FollowMode.DIRECT.equals(rule.getFollowMode())) {
			return;
		}
		task.setVariable(RESULT + nodeId, result);
		BpmTaskSign domain = bpmTaskSignRepository.newInstance();
		// Only rows that carry a vote get the result; pre-written rows still at NO stay unmarked.
		for (BpmTaskSignPo vote : bpmTaskSignRepository.getVoteByInstNode(instId, nodeId, String.valueOf(batch))) {
			if (!VoteResult.NO.getKey().equals(vote.getVoteResult())) {
				domain.setSignResult(vote.getTaskId(), vote.getIndex().intValue(), result);
			}
		}
		// Every other task of this node in the instance loses its assignment rows and is deleted,
		// so only the completing task remains.
		for (BpmTaskPo other : bpmTaskRepository.findByInstAndNode(instId, nodeId)) {
			if (!other.getId().equals(task.getId())) {
				bpmTaskAssignDomain.delByTask(other.getId());
				bpmTaskDomain.delete(other.getId());
			}
		}
	}

	/**
	 * 结果已定时返回agree/oppose：计数的票（按同意或按反对）达到规则，或剩余票全计也达不到；否则null。
	 */
	private String decide(SignRule rule, String instId, String nodeId, Object batch, int total, int done) {
		// Under DecideType PASS agree votes are counted; under any other type oppose votes are
		// counted.
		boolean pass = SignRule.DecideType.PASS.equals(rule.getDecideType());
		String counted = pass ? NodeStatus.AGREE.getKey() : NodeStatus.OPPOSE.getKey();
		int count = 0;
		for (BpmTaskSignPo vote : bpmTaskSignRepository.getVoteByInstNode(instId, nodeId, String.valueOf(batch))) {
			if (counted.equals(vote.getVoteResult())) {
				count++;
			}
		}
		boolean reached = reached(rule, count, total);
		// Undecided while the threshold is not reached but could still be reached if all total -
		// done outstanding votes were counted. Pass rule AMOUNT 2, total 3: done 1 with 1 agree
		// gives 1+2 >= 2, so null; done 2 with 0 agree gives 0+1 < 2, so the result is fixed.
		if (!reached && reached(rule, count + total - done, total)) {
			return null;
		}
		// reached == pass maps the cases: reaching an agree count gives agree, reaching an oppose
		// count gives oppose, and not reaching flips the answer.
		return reached == pass ? NodeStatus.AGREE.getKey() : NodeStatus.OPPOSE.getKey();
	}

	private static boolean reached(SignRule rule, int count, int total) {
		// AMOUNT compares the count with voteAmount directly; any other type treats voteAmount as
		// a percentage in integer math: 60 with total 5 needs count*100 >= 300, so 3 votes.
		if (SignRule.VoteType.AMOUNT.equals(rule.getVoteType())) {
			return count >= rule.getVoteAmount();
		}
		return count * 100 >= rule.getVoteAmount() * total;
	}

	private SignRule rule(String bpmnDefId, String nodeId) {
		SignRule rule = ((SignNodeDefine) bpmDefineReader.getNode(bpmDefineRepository.getDefIdByBpmnDefId(bpmnDefId), nodeId)).getSignRule();
		// A node without a rule gets a default SignRule.
		return rule == null ? new SignRule() : rule;
	}

	private IBpmNodeDefine node(BpmDelegateTask task) {
		// Used by both event handlers to skip tasks whose node is not a countersign node.
		return bpmDefineReader.getNode(bpmDefineRepository.getDefIdByBpmnDefId(task.getBpmnDefId()), task.getTaskDefinitionKey());
	}
}
