/*
 * Tests call activities, multi-instance sub-processes and embedded sub-processes. Child instances
 * are found with findByParentId, and callApprovals keeps only the approval records with status
 * CALL_SUB_PROC. TaskCompletionTest.path lists an instance's exec chain as "node<previous node".
 * deployVariant deploys a copy of an XML file with one text fragment replaced, which lets a test
 * turn a node into a multi-instance call or a call activity.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.activiti.engine.RuntimeService;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Call activities (call.xml calls leaf.xml right after its start),
 * multi-instance sub-processes (multi.xml: an embedded sub-process and a call activity, two
 * instances each) and an embedded sub-process (embed.xml).
 */
public class SubProcessTest extends AbstractSubFlowTest {

	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmApprovalServiceImpl bpmApprovalService;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private DataSource dataSource;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmTaskServiceImpl bpmTaskService;
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;

	/**
	 * removeIf changes the returned list in place, leaving only the records of a sub-process call
	 * at that node.
	 */
	private List<BpmApprovePo> callApprovals(String instId, String nodeId) {
		List<BpmApprovePo> list = bpmApproveRepository.findByInstNodeId(instId, nodeId, false);
		list.removeIf(a -> !NodeStatus.CALL_SUB_PROC.getKey().equals(a.getStatus()));
		return list;
	}

	@Test
	public void callActivityStartsChild() {
		deploy("leaf.xml", "call.xml");
		IBpmProcInst parent = start("call", "u_admin");
		List<BpmInstPo> children = bpmInstRepository.findByParentId(parent.getId(), false);
		assertEquals(1, children.size());
		BpmInstPo child = children.get(0);
		assertEquals(1, callApprovals(parent.getId(), "call1").size());
		// the child gets the parent's variables
		assertEquals("u_admin", runtimeService.getVariable(child.getBpmnInstId(), "curUser"));
		BpmTaskPo fill = bpmTaskRepository.findByInstId(child.getId()).get(0);
		assertEquals("fill", fill.getNodeId());

		// the approvals of the sub-instance, one list per child
		List<List<IBpmTaskApproval>> subs = bpmApprovalService.findCallSubApprovalHis(parent.getId(), "call1");
		assertEquals(1, subs.size());
		assertEquals(child.getId(), subs.get(0).get(0).getProcInstId());
		assertTrue(bpmApprovalService.findCallSubApprovalHis(parent.getId(), "nothing").isEmpty());

		// the child ends, the parent goes on
		finish(fill, "u_wang", "agree");
		// When the child ends, the parent's next task is after.
		assertEquals("after", bpmTaskRepository.findByInstId(parent.getId()).get(0).getNodeId());
	}

	@Test
	public void multiInstanceSubProcesses() {
		deploy("leaf.xml", "multi.xml");
		IBpmProcInst inst = start("multi", "u_admin");
		// Read straight from the operation log table to check that a subStart entry was written
		// for this instance.
		List<String> logs = new JdbcTemplate(dataSource).queryForList(
				"SELECT OPER_TYPE_ FROM M_BPMN_OPER_LOG WHERE PROC_INST_ID_ = ?", String.class, inst.getId());
		assertTrue(logs.toString(), logs.contains("subStart"));
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		// The embedded multi-instance sub-process yields two tasks; completing both reaches call2,
		// which starts two children but records only one call approval.
		assertEquals(2, tasks.size());
		finish(tasks.get(0), "u_li", "agree");
		finish(tasks.get(1), "u_li", "agree");
		// the multi-instance call starts two children and records the call once
		assertEquals(2, bpmInstRepository.findByParentId(inst.getId(), false).size());
		assertEquals(1, callApprovals(inst.getId(), "call2").size());
	}

	/** The parent's next exec is entered from the exec that ends the call. */
	@Test
	public void callEndLinksParent() {
		deploy("leaf.xml", "call.xml");
		IBpmProcInst parent = start("call", "u_admin");
		BpmInstPo child = bpmInstRepository.findByParentId(parent.getId(), false).get(0);
		finish(bpmTaskRepository.findByInstId(child.getId()).get(0), "u_wang", "agree");
		// The child's chain ends in the parent's after node, entered from subEndGateway-end.
		assertEquals(Arrays.asList("fill<", "subEndGateway-end<fill", "after<subEndGateway-end"),
				TaskCompletionTest.path(bpmExecRepository, child.getId()));
	}

	/** After a parallel multi-instance call the parent goes on from the end of the child that ended last. */
	@Test
	public void multiCallEndLinksParent() {
		deploy("leaf.xml");
		// Replaces the self-closing call element with one that runs leaf twice in parallel, with
		// loop cardinality 2.
		deployVariant("multiCall", "call.xml", "calledElement=\"leaf\"/>", "calledElement=\"leaf\"><multiInstanceLoopCharacteristics isSequential=\"false\">"
				+ "<loopCardinality>2</loopCardinality></multiInstanceLoopCharacteristics></callActivity>");
		List<BpmInstPo> children = bpmInstRepository.findByParentId(start("multiCall", "u_admin").getId(), false);
		for (BpmInstPo child : children) {
			finish(bpmTaskRepository.findByInstId(child.getId()).get(0), "u_wang", "agree");
		}
		// The first child to finish ends at subEndGateway-end, and only the second, which ends
		// last, links on to after; this relies on findByParentId returning the children in
		// finishing order.
		assertEquals(Arrays.asList("fill<", "subEndGateway-end<fill"), TaskCompletionTest.path(bpmExecRepository, children.get(0).getId()));
		assertEquals(Arrays.asList("fill<", "subEndGateway-end<fill", "after<subEndGateway-end"),
				TaskCompletionTest.path(bpmExecRepository, children.get(1).getId()));
	}

	/** Approving a task beside a running child still starts the trigger flows of its node. */
	@Test
	public void approveBesideRunningChild() {
		deploy("leaf.xml");
		// Node pb of join.xml becomes a call activity of leaf, so the task at pa is approved while
		// that child is running.
		deployVariant("joinCall", "join.xml", "<task id=\"pb\" name=\"乙\">\n\t\t\t<extensionElements><ext:setting key=\"userAssign\">"
				+ "[{\"type\":\"employee\",\"ids\":\"u_li\"}]</ext:setting></extensionElements>\n\t\t</task>", "<callActivity id=\"pb\" name=\"乙\" calledElement=\"leaf\"/>");
		// A trigger flow on agree at node pa starts leaf.
		BpmTrigerFlowPo flow = new BpmTrigerFlowPo();
		flow.setDefId(bpmDefineRepository.getByDefKey("joinCall").getDefId());
		flow.setNodeId("pa");
		flow.setAction("agree");
		flow.setTrigerFlowKey("leaf");
		bpmTrigerFlowRepository.newInstance(flow).saveCascade();
		IBpmProcInst inst = start("joinCall", "u_admin");
		finish(bpmTaskRepository.findByInstId(inst.getId()).get(0), "u_admin", "agree");
		// After the first approval, the pb call has started one child.
		assertEquals(1, bpmInstRepository.findByParentId(inst.getId(), false).size());
		finish(bpmTaskRepository.findByInstId(inst.getId()).get(0), "u_zhang", "agree");
		// After the second approval, findByBpmnDefKey finds exactly one instance for the key leaf.
		assertEquals(1, bpmInstRepository.findByBpmnDefKey("leaf").size());
	}

	/** The step after an embedded sub-process is entered from its last task, which may then be withdrawn. */
	@Test
	public void embeddedSubProcessLinksNextStep() {
		deploy("embed.xml");
		IBpmProcInst inst = start("embed", "u_admin");
		BpmTaskPo inner = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		finish(inner, "u_wang", "agree");
		// The step after is entered from the inner task.
		assertEquals(Arrays.asList("inner<", "after<inner"), TaskCompletionTest.path(bpmExecRepository, inst.getId()));
		// The test passes only if withdrawing the inner task does not throw.
		bpmTaskService.recover(inst.getId(), inner.getTaskId(), "inner");
	}
}
