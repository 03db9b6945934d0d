/*
 * Tests countersign nodes built from sign.xml, deployed fresh in each test through
 * AbstractSubFlowTest. Starting the flow creates three tasks at sign1 and three vote rows that
 * share one batch. The tests finish each task as the signer read from its vote row, then check
 * when the flow moves on to the node after, which exec row the next step links to, how added
 * signers change the task count and the vote rows, a serial copy of the definition, and the
 * privilege and vote-row queries.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.service.impl.SignServiceImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.junit.Test;

/**
 * A countersign node (multi-instance user task of sign.xml: three voters, passes with
 * two agreeing votes, goes on as soon as decided), its vote rows, privileges and added signers.
 */
public class CountersignTest extends AbstractSubFlowTest {

	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private SignServiceImpl signService;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private RuntimeService runtimeService;

	/**
	 * A task's voter is the qualified id on its first vote row, so each task is completed as the
	 * user it was given without naming that user in the test.
	 */
	private String signer(BpmTaskPo task) {
		return bpmTaskSignRepository.findByTaskId(task.getId()).get(0).getQualifiedId();
	}

	@Test
	public void signNodeDecidesByRule() {
		deploy("sign.xml");
		IBpmProcInst inst = start("sign", "u_admin");
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals(3, tasks.size());
		// The batch read from the first task's vote row is shared by all three rows of sign1, so
		// querying with it returns all three votes.
		String batch = bpmTaskSignRepository.findByTaskId(tasks.get(0).getId()).get(0).getBatch();
		assertEquals(3, bpmTaskSignRepository.getVoteByInstNode(inst.getId(), "sign1", batch).size());

		// one agreeing vote of two needed: the node waits
		finish(tasks.get(0), signer(tasks.get(0)), "agree");
		assertEquals(2, bpmTaskRepository.findByInstId(inst.getId()).size());
		// The second agreeing vote reaches the two needed, so the remaining task is closed, one
		// task opens at after, and both the engine variable signResult_sign1 and the last result
		// row read "agree".
		finish(tasks.get(1), signer(tasks.get(1)), "agree");
		tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals(1, tasks.size());
		assertEquals("after", tasks.get(0).getNodeId());
		assertEquals("agree", runtimeService.getVariable(inst.getBpmnInstId(), "signResult_sign1"));
		assertEquals("agree", bpmTaskSignRepository.getLastResult(inst.getId(), "sign1").getSignResult());
	}

	/** The next step is entered from the exec of the vote that decided the node. */
	@Test
	public void signNodeLinksNextStep() {
		deploy("sign.xml");
		IBpmProcInst inst = start("sign", "u_admin");
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		finish(tasks.get(0), signer(tasks.get(0)), "agree");
		finish(tasks.get(1), signer(tasks.get(1)), "agree");
		// The exec row of after is reloaded with get so that it carries its source execs; its
		// first source is the exec of the second task, whose vote decided the node.
		BpmExecPo after = bpmExecRepository.get(bpmExecRepository.getFirstByInstNodeStatus(inst.getId(), "after", null).getId());
		assertEquals(bpmExecRepository.getByTaskId(tasks.get(1).getTaskId()).getId(), after.getSrcExecList().get(0).getId());
	}

	@Test
	public void addSigners() {
		deploy("sign.xml");
		IBpmProcInst inst = start("sign", "u_admin");
		BpmTaskPo task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		String user = signer(task);
		String[] types = { "inner" };
		// The list names u_admin and the adding signer, but the result's "users" holds one entry,
		// so only u_admin is added: the count becomes 4 tasks and 4 instances, and the new vote
		// row takes index 3, after the existing indices 0 to 2.
		ResultMessage result = signService.addSignTask(user, false, task.getId(), new String[] { "u_admin", user }, types, "人手不足");
		assertEquals(1, ((List<?>) result.getVariable("users")).size());
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals(4, tasks.size());
		assertEquals(4, runtimeService.getVariable(task.getExecId(), "nrOfInstances"));
		BpmTaskSignPo added = bpmTaskSignRepository.getByInstNodeIdx(inst.getId(), "sign1", 3,
				bpmTaskSignRepository.findByTaskId(task.getId()).get(0).getBatch());
		assertEquals("u_admin", added.getQualifiedId());
		// After the call, the adding signer's own vote row holds the ALLOW_ADD_SIGN key.
		assertEquals(PrivilegeMode.ALLOW_ADD_SIGN.getKey(), bpmTaskSignRepository.getByTaskId(task.getId(), user).getPrivilege());
		// the added signer's task has its exec row copied
		assertEquals("sign1", bpmExecRepository.getByTaskId(added.getTaskId()).getNodeId());

		// with two of four agreeing the node is decided; the added signer votes too
		BpmTaskPo addedTask = bpmTaskRepository.get(added.getTaskId());
		// Two agreeing votes out of four decide the node, here the added signer's and the original
		// signer's.
		finish(addedTask, "u_admin", "agree");
		finish(task, user, "agree");
		assertEquals("after", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());

		// refused: no users, only users already voting, a node that is not a countersign
		assertEquals("没有指定执行人!", signService.addSignTask(user, false, task.getId(), new String[0], types, "").getMessage());
		BpmTaskPo after = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		assertEquals("当前节点不是会签节点!", signService.addSignTask("u_admin", true, after.getId(), new String[] { "u_li" }, types, "").getMessage());
	}

	private IBpmProcInst startSerial() {
		deployVariant("serial", "sign.xml", "isSequential=\"false\"", "isSequential=\"true\"");
		return start("serial", "u_admin");
	}

	@Test
	public void serialSignWithAddedSigner() {
		IBpmProcInst inst = startSerial();
		BpmTaskPo task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		// Types are null here, unlike the "inner" type passed in addSigners.
		signService.addSignTask(signer(task), false, task.getId(), new String[] { "u_admin" }, null, "");
		// oppose, agree, oppose: two agreeing votes are still possible, so the added signer is asked
		for (String vote : new String[] { "oppose", "agree", "oppose" }) {
			// The open task is read again on every pass because the serial node holds one task at
			// a time.
			task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
			finish(task, signer(task), vote);
		}
		task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		assertEquals("u_admin", signer(task));
		finish(task, "u_admin", "agree");
		assertEquals("after", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());
		assertEquals("agree", runtimeService.getVariable(inst.getBpmnInstId(), "signResult_sign1"));
	}

	@Test
	public void serialSignRefusesVoterToCome() {
		BpmTaskPo task = bpmTaskRepository.findByInstId(startSerial().getId()).get(0);
		// the two voters still to come belong to this batch already: adding them again is refused
		assertEquals("指定的人员已存在!", signService.addSignTask(signer(task), false, task.getId(),
				new String[] { "u_zhang", "u_li", "u_wang" }, null, "").getMessage());
	}

	@Test
	public void privilegesAndVoteRows() {
		deploy("sign.xml");
		IBpmProcInst inst = start("sign", "u_admin");
		SignNodeDefine node = (SignNodeDefine) bpmDefineReader.getNode(bpmDefineRepository.getByDefKey("sign").getDefId(), "sign1");
		// The test expects sign1's settings to give u_admin ALL, u_li in org_sales ALLOW_ADD_SIGN,
		// and u_wang in org_head no privilege.
		assertEquals(Arrays.asList(PrivilegeMode.ALL), signService.getPrivilege("u_admin", Arrays.asList("org_sales"), node, new HashMap<>(), null));
		assertEquals(Arrays.asList(PrivilegeMode.ALLOW_ADD_SIGN), signService.getPrivilege("u_li", Arrays.asList("org_sales"), node, new HashMap<>(), null));
		assertEquals(Collections.emptyList(), signService.getPrivilege("u_wang", Arrays.asList("org_head"), node, new HashMap<>(), null));

		BpmTaskPo task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		BpmTaskSignPo row = bpmTaskSignRepository.findByTaskId(task.getId()).get(0);
		int index = row.getIndex();
		// setPrivilege and setSignResult address a vote row by task id and index, and the reads
		// below use the same pair.
		signService.setPrivilege(task.getId(), index, PrivilegeMode.ALL.getKey());
		signService.setSignResult(task.getId(), index, "oppose");
		assertEquals(PrivilegeMode.ALL.getKey(), bpmTaskSignRepository.getByTaskId(task.getId(), index).getPrivilege());
		assertEquals("oppose", bpmTaskSignRepository.getLastResult(inst.getId(), "sign1", row.getBatch()).getSignResult());

		assertTrue(bpmTaskSignRepository.isSign(task.getId()));
		assertFalse(bpmTaskSignRepository.isSign("none"));
		// With three rows, the highest index is 2, which is why the signer added in addSigners
		// gets index 3.
		assertEquals(Integer.valueOf(2), bpmTaskSignRepository.getMaxByInstNode(inst.getId(), "sign1", row.getBatch()));
		assertEquals(3, bpmTaskSignRepository.findByBatch(row.getBatch()).size());
		assertEquals(3, bpmTaskSignRepository.findByInstId(Arrays.asList(inst.getId())).size());
		assertEquals(row.getId(), bpmTaskSignRepository.getByBatchIdx(row.getBatch(), index).getId());
		// No row has index 9 in this batch, so the lookup returns null.
		assertNull(bpmTaskSignRepository.getByInstNodeIdx(inst.getId(), "sign1", 9, row.getBatch()));
		// getSignData builds a vote row for an identity without storing it; the test expects the
		// vote result "no" and the instance id taken from the task.
		BpmTaskSignPo unsaved = bpmTaskSignRepository.getSignData(task, new com.lc.ibps.bpmn.model.DefaultBpmIdentity("u_x", "x", "employee"));
		assertEquals("no", unsaved.getVoteResult());
		assertEquals(inst.getId(), unsaved.getInstId());
	}
}
