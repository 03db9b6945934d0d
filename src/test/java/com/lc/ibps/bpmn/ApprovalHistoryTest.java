/*
 * Tests approval records, approval history and task data around the leave flow.
 * approvalsAndHistory moves one instance through both nodes, checking the running approval
 * records, an opinion update and a record added by hand, then the history after the instance ends
 * and the link from a child instance to its top instance. tasksCandidatesAndRemoval checks
 * candidates, task queries, a task rebuilt from the engine, the recover check against a locked
 * task, and deletion. agentTransferRecords checks the transfer record that an enabled agent
 * produces.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.builder.BpmTaskBuilder;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.job.ReminderDomain;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskManagerServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * Approval records, flow history, task display, candidates, reminders.
 */
public class ApprovalHistoryTest extends AbstractFlowTest {

	@Resource
	BpmApprovalServiceImpl bpmApprovalService;
	@Resource
	BpmApproveRepository bpmApproveRepository;
	@Resource
	BpmApproveHisRepository bpmApproveHisRepository;
	@Resource
	BpmTaskServiceImpl bpmTaskService;
	@Resource
	BpmTaskManagerServiceImpl bpmTaskManagerService;
	@Resource
	BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	BpmTaskChangeRepository bpmTaskChangeRepository;
	@Resource
	BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	BpmTaskReminderRecRepository bpmTaskReminderRecRepository;
	@Resource
	NatTaskService natTaskService;
	@Resource
	BpmAgentRepository bpmAgentRepository;

	/**
	 * Renders each approval as "taskKey:status", for example "deptApprove:agree", so a whole list
	 * can be compared in one assert; the cast expects every element to be a BpmApprovePo.
	 */
	private static List<String> statuses(List<? extends IBpmTaskApproval> list) {
		List<String> rtn = new ArrayList<>();
		for (IBpmTaskApproval approval : list) {
			rtn.add(approval.getTaskKey() + ":" + ((BpmApprovePo) approval).getStatus());
		}
		return rtn;
	}

	/** Approvals while the instance runs (records, node popup, update, auto record) and its history once ended. */
	@Test
	public void approvalsAndHistory() {
		IBpmProcInst inst = startLeave();
		String id = inst.getId();
		assertTrue(finish(task(id, "deptApprove"), "u_zhang", "agree"));
		BpmTaskPo second = task(id, "hrApprove");

		// After the first node completes, the list holds the start record, the agreed deptApprove
		// record and a pending record for the open hrApprove task, in that order.
		assertEquals(Arrays.asList("startNode:start", "deptApprove:agree", "hrApprove:pending"), statuses(bpmApproveRepository.getByInstId(id)));
		assertEquals(id, bpmApproveRepository.getTopInstId(id));
		assertEquals(3, bpmApprovalService.findInstApproves(id).size());
		BpmApprovePo dept = (BpmApprovePo) bpmApprovalService.findByInstNodeId(id, "deptApprove", false).get(0);
		assertEquals("u_zhang", dept.getAuditor());
		assertEquals("agree by u_zhang", dept.getOpinion());
		// A finished node reports hasApproval true, while the open hrApprove node lists only its
		// pending record under "data".
		assertEquals(Boolean.TRUE, bpmApprovalService.getNodeApprovalMap(id, "deptApprove").get("hasApproval"));
		assertEquals(1, ((List<?>) bpmApprovalService.getNodeApprovalMap(id, "hrApprove").get("data")).size());
		// Only the completed node has a relative start time for "complete"; the open node returns
		// null.
		assertNotNull(bpmTaskReminderRepository.getRelStartTime(id, "deptApprove", "complete"));
		assertNull(bpmTaskReminderRepository.getRelStartTime(id, "hrApprove", "complete"));

		ApprovalVo vo = new ApprovalVo();
		vo.setTaskId(second.getTaskId());
		vo.setOpinion("稍后处理");
		// The opinion is written onto the pending record found by the task id, as the next line
		// reads back.
		bpmApprovalService.updateByVo(vo);
		assertEquals("稍后处理", bpmApproveRepository.getByTaskId(second.getTaskId(), "pending").getOpinion());
		BpmApprovePo auto = new BpmApprovePo();
		auto.setTaskKey("autoNode");
		auto.setTaskName("自动节点");
		auto.setProcInstId(id);
		auto.setProcDefId(inst.getProcDefId());
		auto.setCreateTime(new Date());
		auto.setStatus("agree");
		bpmApprovalService.create(auto);
		// The record was created with status "agree", yet the test expects it to be stored as
		// "autoTask".
		assertEquals("autoTask", bpmApproveRepository.getListByInstNodeId(id, "autoNode").get(0).getStatus());

		assertTrue(finish(second, "u_li", "agree"));
		// Once the instance ends, no running records remain; findApprovalHis returns all four, and
		// they are compared as sets because the order is not asserted.
		assertTrue(bpmApproveRepository.getByInstId(id).isEmpty());
		assertEquals(new HashSet<>(Arrays.asList("startNode:start", "deptApprove:agree", "autoNode:autoTask", "hrApprove:agree")),
				new HashSet<>(statuses(bpmApprovalService.findApprovalHis(id, "u_admin"))));
		assertEquals(1, bpmApproveHisRepository.findHisByInstNodeId(id, "hrApprove", false).size());
		assertEquals(Boolean.TRUE, bpmApprovalService.getNodeApprovalMap(id, "hrApprove").get("hasApproval"));

		// The same record is saved again for a child instance whose supInstId points at the leave
		// instance, so getTopInstId walks back to it and getListByInstId returns parent and child
		// in that order.
		auto.setProcInstId("childInst");
		auto.setSupInstId(id);
		bpmApprovalService.create(auto);
		assertEquals(id, bpmApproveRepository.getTopInstId("childInst"));
		assertEquals(Arrays.asList(id, "childInst"), bpmApproveRepository.getListByInstId(id));
		assertEquals(1, bpmApproveRepository.getByInstId("childInst").size());
	}

	/** Candidates, display data, admin list, reminders' users, task row built from the engine, withdraw check, deletion. */
	@Test
	public void tasksCandidatesAndRemoval() {
		String id = startLeave().getId();
		BpmTaskPo first = task(id, "deptApprove");
		// Before any change, the reminder users of the first task are just its single candidate.
		assertEquals(new HashSet<>(Arrays.asList("u_zhang")), bpmTaskReminderRepository.findUserSetByTask(first));
		// After u_wang is added as an assignee, the task has two candidates, as the following
		// checks show through isCandidate, the reminder users, getAssigns and the two assign rows
		// of the instance.
		bpmTaskService.addAssginUsers(first.getId(), new String[] { "u_wang" });
		assertTrue(bpmTaskRepository.isCandidate(first.getId(), "u_wang"));
		assertEquals(new HashSet<>(Arrays.asList("u_zhang", "u_wang")), bpmTaskReminderRepository.findUserSetByTask(first));
		assertEquals(new HashSet<>(Arrays.asList("u_zhang", "u_wang")), new HashSet<>(BpmTaskBuilder.getAssigns(first.getId(), "u_admin")));
		assertEquals(2, bpmTaskAssignRepository.getByInst(Collections.singletonList(id)).size());
		// No transfer records exist because this test configures no agent.
		assertTrue(bpmTaskChangeRepository.findByInst(Collections.singletonList(id)).isEmpty());
		// No reminder has been sent yet, so the count is 0 and there is no last record.
		assertEquals(0, bpmTaskReminderRecRepository.getAmountByTaskId(first.getId(), ReminderDomain.REMIND));
		assertNull(bpmTaskReminderRecRepository.getLastReminderRec(first.getId(), "u_zhang"));
		BpmTaskBuilder.buildto(first, "u_admin");

		assertTrue(bpmTaskRepository.query(new DefaultQueryFilter(), "u_admin", true).stream().anyMatch(t -> t.getId().equals(first.getId())));
		assertTrue(bpmTaskRepository.query(new DefaultQueryFilter(), "u_wang", false).isEmpty());

		// Converts the engine's native task into a task row; the test expects the node id,
		// instance id and definition key "leave" to be filled in.
		IBpmTask built = bpmTaskService.convertTask(natTaskService.getByTaskId(first.getTaskId()));
		assertEquals("deptApprove", built.getNodeId());
		assertEquals(id, built.getProcInstId());
		assertEquals("leave", ((BpmTaskPo) built).getProcDefKey());

		assertTrue(finish(first, "u_zhang", "agree"));
		// With hrApprove open and unlocked, recover returns normally and the next line still finds
		// a single task at hrApprove; after u_li locks that task, the same call throws a
		// BaseException whose message contains the given text.
		bpmTaskService.recover(id, first.getTaskId(), null);
		BpmTaskPo second = task(id, "hrApprove");
		bpmTaskManagerService.lock("u_li", second.getId());
		expect("锁定", () -> bpmTaskService.recover(id, first.getTaskId(), null));

		BpmTask domain = bpmTaskRepository.newInstance();
		// delByRelateTaskId removes the task together with its assign rows, and delByInst removes
		// the tasks of every listed instance, checked on a second instance started for this
		// purpose.
		domain.delByRelateTaskId(second.getTaskId());
		assertTrue(bpmTaskRepository.findByInstId(id).isEmpty());
		assertTrue(bpmTaskAssignRepository.getByTask(second.getId()).isEmpty());
		String other = startLeave().getId();
		domain.delByInst(Arrays.asList(id, other));
		assertTrue(bpmTaskRepository.findByInstId(other).isEmpty());
	}

	/** An agent of the first candidate gets a transfer record; completing as the agent closes it. */
	@Test
	public void agentTransferRecords() {
		// An enabled agent of type "all" from u_zhang to u_wang is stored before the start, so the
		// deptApprove task gets a transfer record as soon as it is created.
		BpmAgentPo agent = new BpmAgentPo();
		agent.setAgentType("all");
		agent.setDelegatorId("u_zhang");
		agent.setAgenterId("u_wang");
		agent.setIsEnabled(BpmAgentPo.ENABLED);
		bpmAgentRepository.newInstance(agent).create();
		String id = startLeave().getId();
		BpmTaskPo first = task(id, "deptApprove");
		// The single running transfer record names the delegator as owner and the agent as
		// executor.
		List<BpmTaskChangePo> changes = bpmTaskChangeRepository.findByTask(first.getId(), "running");
		assertEquals(1, changes.size());
		assertEquals("u_zhang", changes.get(0).getOwnerId());
		assertEquals("u_wang", bpmTaskChangeRepository.loadCascade(changes.get(0).getId()).getBpmTaskChangeAssignPoList().get(0).getExecutor());
		assertEquals("u_wang", bpmTaskChangeRepository.findUserByTask(first.getId(), "running").get(0).get("id"));
		assertEquals("running", bpmTaskChangeRepository.getStatus(first.getId(), "u_wang", "running"));
		// With the transfer running, getAssigns returns only the agent and not the delegator.
		assertEquals(Arrays.asList("u_wang"), BpmTaskBuilder.getAssigns(first.getId(), "u_admin"));
		assertTrue(finish(first, "u_wang", "agree"));
		// After the agent completes the task, the record reads "finish:u_wang", and the second
		// history entry (index 1, after the start record) names the agent as auditor.
		BpmTaskChangePo done = bpmTaskChangeRepository.findByInst(Collections.singletonList(id)).get(0);
		assertEquals("finish:u_wang", done.getStatus() + ":" + done.getExecutorId());
		assertEquals("u_wang", bpmApprovalService.findApprovalHis(id, "u_admin").get(1).getAuditor());
	}
}
