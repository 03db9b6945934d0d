/*
 * Runs process instances through task completion using the injected repositories and services,
 * then checks the rows this leaves behind: exec rows, task candidates, approval history, the
 * operation log and the Activiti runtime. Six of the seven tests start their own instances, and
 * each reads the resulting state back through a repository, a JdbcTemplate or RuntimeService. Some
 * calls need an action command set in BpmnContextUtil first, and joinGatewayPath clears it between
 * completions. The static path helper walks exec rows from an instance's first exec along their
 * parent links, and joinGatewayPath compares that walk against the expected edges.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.helper.BpmInstBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.service.impl.BpmTaskActionServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskManagerServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.activiti.engine.RuntimeService;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Complete tasks with an action, reject back, locks, several tasks at once,
 * the execution path.
 */
public class TaskCompletionTest extends AbstractFlowTest {

	@Resource
	BpmExecRepository bpmExecRepository;
	@Resource
	BpmApproveHisRepository bpmApproveHisRepository;
	@Resource
	BpmCommonStatmentRepository bpmCommonStatmentRepository;
	@Resource
	BpmTaskManagerServiceImpl bpmTaskManagerService;
	/**
	 * bpmExec is called directly twice: to pop before the reject below and to cancel an auto
	 * node's exec.
	 */
	@Resource
	BpmExec bpmExec;
	@Resource
	RuntimeService runtimeService;
	@Resource
	BpmTaskServiceImpl bpmTaskService;
	/**
	 * This data source is used only to read the operation log table through a JdbcTemplate.
	 */
	@Resource
	DataSource dataSource;

	/** Approve, reject back to the first node, approve twice more: the instance ends and goes to history. */
	@Test
	public void approveRejectAndEnd() {
		IBpmProcInst inst = startLeave();
		BpmTaskPo first = task(inst.getId(), "deptApprove");
		assertTrue(finish(first, "u_zhang", "agree"));
		// Exec rows are looked up by getTaskId, while candidate checks, locks and finishTasks take
		// the task row's getId.
		BpmExecPo done = bpmExecRepository.getByTaskId(first.getTaskId());
		assertEquals(BpmExecPo.EXEC_STATUS_COMPLETE, done.getExecStatus());
		assertEquals("u_zhang", done.getExerId());
		BpmTaskPo second = task(inst.getId(), "hrApprove");
		// u_li is a candidate for hrApprove and u_zhang is not; the later reject and agree by u_li
		// rely on this.
		assertTrue(bpmTaskRepository.isCandidate(second.getId(), "u_li"));
		assertFalse(bpmTaskRepository.isCandidate(second.getId(), "u_zhang"));

		// The reject takes three steps before finishTask: the command names deptApprove as its
		// destination, it is registered in BpmnContextUtil, and bpmExec.pop is called with
		// hrApprove as source and deptApprove as target.
		IbpsTaskFinishCmd reject = finishCmd(second, "u_li", "reject");
		reject.setDestination("deptApprove");
		BpmnContextUtil.setActionCmd(reject);
		bpmExec.pop(inst.getId(), "hrApprove", null, "normal", "deptApprove", null, "u_li");
		assertTrue(bpmTaskActionService.finishTask(reject));
		BpmTaskPo again = task(inst.getId(), "deptApprove");
		assertTrue(bpmTaskRepository.isCandidate(again.getId(), "u_zhang"));
		// the walks behind a node end where the reject looped back to it
		assertEquals(new HashSet<>(Arrays.asList(first.getTaskId(), second.getTaskId(), again.getTaskId())),
				new HashSet<>(bpmExecRepository.findBehandTaskIds(inst.getId(), "deptApprove", true)));
		// There are three distinct exec ids, one for each of the three tasks first, second and
		// again.
		assertEquals(3, new HashSet<>(bpmExecRepository.findBehandExecIds(inst.getId(), "deptApprove", true)).size());
		// deptApprove appears twice in the walk, so distinct() reduces the list to its first-seen
		// order: deptApprove, then hrApprove.
		assertEquals(Arrays.asList("deptApprove", "hrApprove"), bpmExecRepository.findBehandNodeIds(inst.getId(), "deptApprove", true).stream().distinct().collect(Collectors.toList()));

		assertTrue(finish(again, "u_zhang", "agree"));
		assertTrue(finish(task(inst.getId(), "hrApprove"), "u_li", "agree"));
		// Once the last agree goes through, the running instance row is gone and get returns null,
		// so the end status is read from history instead.
		assertNull(bpmInstRepository.get(inst.getId()));
		assertEquals("end", bpmInstRepository.getHistoryById(inst.getId()).getStatus());
		// The engine's own process instance is looked up by the bpmn instance id, not by the
		// instance row id.
		assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).count());
		assertTrue(bpmTaskRepository.findByInstId(inst.getId()).isEmpty());
		List<String> steps = new ArrayList<>();
		for (BpmApprovePo po : bpmApproveHisRepository.queryHistorys(inst.getId())) {
			steps.add(po.getTaskKey() + ":" + po.getStatus() + ":" + po.getAuditor());
		}
		// Only the last four history rows are compared, in completion order. With six rows, for
		// example, this is subList(2, 6).
		assertEquals(Arrays.asList("deptApprove:agree:u_zhang", "hrApprove:reject:u_li", "deptApprove:agree:u_zhang",
				"hrApprove:agree:u_li"), steps.subList(steps.size() - 4, steps.size()));
	}

	/** A task locked by another user or a suspended instance cannot be completed; lock and unlock rules. */
	@Test
	public void refusals() {
		IBpmProcInst inst = startLeave();
		BpmTaskPo first = task(inst.getId(), "deptApprove");
		// While the lock is held, isLock returns the locking user's id.
		bpmTaskManagerService.lock("u_wang", first.getId());
		assertEquals("u_wang", bpmTaskRepository.isLock(first.getId()));
		// While u_wang holds the lock, u_zhang cannot finish, lock or unlock the task.
		expect("王五", () -> finish(first, "u_zhang", "agree"));
		expect("锁定任务失败", () -> bpmTaskManagerService.lock("u_zhang", first.getId()));
		expect("解锁任务失败", () -> bpmTaskManagerService.unlock("u_zhang", false, first.getId()));
		// The holder can unlock it. After that, isLock is null or empty, and StringUtil.isEmpty
		// accepts either.
		bpmTaskManagerService.unlock("u_wang", false, first.getId());
		assertTrue(StringUtil.isEmpty(bpmTaskRepository.isLock(first.getId())));
		// lockTask and unlockTask also write log rows. Together with the two calls above this
		// gives 2 lock and 2 unlock rows by u_wang; the ORDER BY puts every "lock" row before
		// every "unlock" row.
		bpmTaskService.lockTask(first.getId(), "u_wang");
		bpmTaskService.unlockTask(first.getId());
		String lock = "lock:u_wang:锁定任务【部门审批】", unlock = "unlock:u_wang:解锁任务【部门审批】";
		assertEquals(Arrays.asList(lock, lock, unlock, unlock), new JdbcTemplate(dataSource).queryForList("SELECT CONCAT(OPER_TYPE_, ':', CREATE_BY_, ':', CONTENT_)"
				+ " FROM M_BPMN_OPER_LOG WHERE PROC_INST_ID_ = ? AND OPER_TYPE_ IN ('lock', 'unlock') ORDER BY OPER_TYPE_", String.class, inst.getId()));

		// Suspend and recover take the engine's instance id. Finishing is refused until
		// recoverProcInst runs.
		bpmProcInstService.suspendProcInst(inst.getBpmnInstId());
		expect("挂起", () -> finish(first, "u_zhang", "agree"));
		bpmProcInstService.recoverProcInst(inst.getBpmnInstId());
		// By this point u_wang's lock has been released, so u_zhang can finish the task.
		assertTrue(finish(first, "u_zhang", "agree"));
	}

	/** finishTasks completes each listed task once and counts the opinion once per task. */
	@Test
	public void finishSeveral() {
		// The two tasks come from two separate instances, each with its own deptApprove task.
		BpmTaskPo a = task(startLeave().getId(), "deptApprove");
		BpmTaskPo b = task(startLeave().getId(), "deptApprove");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		// Task row ids are passed as one comma-separated string.
		cmd.setTaskIds(a.getId() + "," + b.getId());
		cmd.setCurUser("u_zhang");
		cmd.setActionName("agree");
		cmd.setApprovalOpinion("批量同意");
		bpmTaskActionService.finishTasks(cmd);
		// Looking up hrApprove in both instances checks that each task moved on.
		task(a.getProcInstId(), "hrApprove");
		task(b.getProcInstId(), "hrApprove");
		// The common-statement count for this action, user and opinion is 2: one for each
		// completed task, not one per finishTasks call.
		assertEquals(2, bpmCommonStatmentRepository.findByParams("agree", "u_zhang", "批量同意", null).get(0).getTimes());
		// The command is reused with its opinion unchanged. u_zhang is not a candidate for
		// hrApprove, so the call fails with a message naming that user.
		cmd.setTaskIds(task(a.getProcInstId(), "hrApprove").getId());
		expect("u_zhang", () -> bpmTaskActionService.finishTasks(cmd));
	}

	/** finishTaskAsync hands a failure (here an unknown instance) back through its Future. */
	@Test
	public void asyncFailureSurfaces() throws InterruptedException {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setInstId("none");
		cmd.setTaskId("none");
		cmd.setCurUser("u_zhang");
		cmd.setActionName("agree");
		// The cast reaches finishTaskAsync on the implementation class.
		Future<Boolean> result = ((BpmTaskActionServiceImpl) bpmTaskActionService).finishTaskAsync(cmd);
		try {
			// Future.get wraps the service's failure in an ExecutionException, so the message is
			// read from its cause.
			result.get();
			fail("no failure");
		} catch (ExecutionException e) {
			assertEquals("流程实例不存在！", e.getCause().getMessage());
		}
	}

	/** An auto node (receive task) reached by a completion gets a COMPLETE exec row, which cancelExec can cancel. */
	@Test
	public void autoNodeRecorded() {
		IBpmProcInst inst = start("auto", "/bpm/auto.xml");
		assertTrue(finish(task(inst.getId(), "task1"), "u_zhang", "agree"));
		BpmInstPo po = bpmInstRepository.get(inst.getId());
		// curNode is read only after BpmInstBuilder.build has run on the row loaded above.
		BpmInstBuilder.build(po);
		assertEquals("填写", po.getCurNode());
		// A null status finds the wait node's exec in any status. That exec is already COMPLETE,
		// although no task was ever created for it.
		BpmExecPo wait = bpmExecRepository.getFirstByInstNodeStatus(inst.getId(), "wait", null);
		assertEquals(BpmExecPo.EXEC_STATUS_COMPLETE, wait.getExecStatus());
		assertEquals("receiveTask", wait.getNodeType());
		// cancelExec changes that same row rather than adding a new one: the row found by CANCEL
		// status has the same id.
		bpmExec.cancelExec(inst.getId(), "wait", BpmExecPo.EXEC_STATUS_CANCEL);
		assertEquals(wait.getId(), bpmExecRepository.getFirstByInstNodeStatus(inst.getId(), "wait", BpmExecPo.EXEC_STATUS_CANCEL).getId());
	}

	/** The execs reached from the instance's first exec along their edges, each as "node<source nodes". */
	static List<String> path(BpmExecRepository repository, String instId) {
		// Walks the rows breadth-first. next grows while it is being read, so the index loop also
		// covers the children added on the way.
		List<String> steps = new ArrayList<>();
		List<BpmExecPo> next = new ArrayList<>(Arrays.asList(repository.getInit(instId)));
		for (int i = 0; i < next.size(); i++) {
			// Each exec is reloaded with get so that its list of source execs is filled in.
			BpmExecPo exec = repository.get(next.get(i).getId());
			// Source node ids are sorted so the step string does not depend on the order they were
			// stored in. A join entered from pb and pa gives "join<pa,pb".
			String step = exec.getNodeId() + "<" + exec.getSrcExecList().stream().map(BpmExecPo::getNodeId).sorted().collect(Collectors.joining(","));
			// A step that was already seen is skipped and its children are not queued again. This
			// keeps a node reached by two branches from being walked twice.
			if (steps.contains(step)) {
				continue;
			}
			steps.add(step);
			List<BpmExecPo> children = repository.findByPId(exec.getId());
			// findByPId may return null for an exec with no children, so the result is checked
			// before use.
			if (children != null) {
				next.addAll(children);
			}
		}
		return steps;
	}

	/** A parallel or inclusive join's exec is entered from both branches, the next task's from the join. */
	@Test
	public void joinGatewayPath() {
		// Both definitions, the parallel join and the inclusive one, must produce the same path
		// and counts.
		for (String key : Arrays.asList("join", "joinOr")) {
			IBpmProcInst inst = start(key, "/bpm/" + key + ".xml");
			assertTrue(finish(task(inst.getId(), "apply"), "u_admin", "agree"));
			for (BpmTaskPo branch : bpmTaskRepository.findByInstId(inst.getId())) {
				// The context left by the previous completion is cleared before each branch is
				// finished.
				BpmnContextUtil.clean();
				// Branch pa is finished by u_zhang and the other branch by u_li.
				assertTrue(finish(branch, "pa".equals(branch.getNodeId()) ? "u_zhang" : "u_li", "agree"));
			}
			String fin = task(inst.getId(), "fin").getTaskId();
			// the gateways' execs all carry task id "0"; the tasks and execs behind them are still found
			String apply = bpmExecRepository.getFirstByInstNodeStatus(inst.getId(), "apply", null).getTaskId();
			assertTrue(bpmExecRepository.findBehandTaskIds(null, inst.getId(), "apply", true).contains(fin));
			// Six execs lie behind apply: apply, fork, pa, pb, join and fin.
			assertEquals(6, new HashSet<>(bpmExecRepository.findBehandExecIds(apply, true)).size());
			assertEquals(Arrays.asList("apply<", "fork<apply", "pa<fork", "pb<fork", "join<pa,pb", "fin<join"), path(bpmExecRepository, inst.getId()));
			// The join's exec is COMPLETE once both branches have arrived and fin exists.
			assertEquals(BpmExecPo.EXEC_STATUS_COMPLETE, bpmExecRepository.getFirstByInstNodeStatus(inst.getId(), "join", null).getExecStatus());
		}
	}

	/** Every node and task behind a completed task, itself included. */
	@Test
	public void behindTask() {
		IBpmProcInst inst = startLeave();
		BpmTaskPo first = task(inst.getId(), "deptApprove");
		assertTrue(finish(first, "u_zhang", "agree"));
		// Both lists start with the completed task itself and then list what came after it:
		// deptApprove then hrApprove, and first's task id then the hrApprove task's id.
		assertEquals(Arrays.asList("deptApprove", "hrApprove"), bpmExecRepository.findBehandNodeIds(first.getTaskId(), true));
		assertEquals(Arrays.asList(first.getTaskId(), task(inst.getId(), "hrApprove").getTaskId()), bpmExecRepository.findBehandTaskIds(first.getTaskId(), true));
	}
}
