/*
 * Exercises the administration of process instances against a running application context. Helpers
 * deploy a definition and make u_wang the user of its nodes, start as u_admin, and finish tasks
 * with the "agree" action. Each test chains these helpers, then checks the running and history
 * repositories, the Activiti runtime and the task tables. The helper that makes u_wang the user
 * looks the definition up by key, so deploy of that key must run first. assertEnded gathers every
 * check that an instance has left the running tables for history.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.exception.StartFlowException;
import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.core.engine.def.handler.PluginBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.helper.BpmInstBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmProcInstServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmProcStatusServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskActionServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskManagerServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.junit.Test;

/**
 * Instance administration (drafts, lists, suspend and
 * resume, end, delete, revoke, delegate, statistics, flow-image status).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class InstanceAdminTest extends AbstractContextTest {

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private PluginBpmnNodeXmlHandler pluginHandler;
	@Resource
	private BpmProcInstServiceImpl procInstService;
	@Resource
	private BpmTaskActionServiceImpl taskActionService;
	@Resource
	private BpmTaskManagerServiceImpl taskManagerService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private BpmApproveHisRepository approveHisRepository;
	@Resource
	private BpmTaskChangeRepository taskChangeRepository;
	@Resource
	private BpmTaskServiceImpl bpmTaskService;
	@Resource
	private BpmProcStatusServiceImpl procStatusService;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private BpmApprovalServiceImpl approvalService;

	// Builds the definition from the resource named key + ".xml" and fails the test at once if
	// deploy returns false, since every later lookup by key depends on it.
	void deploy(String key) {
		assertTrue(bpmDefineRepository.newInstance(DefinitionTest.define(key, key + ".xml")).deploy());
	}

	/** Makes u_wang the user of the nodes of the definition. */
	void users(String key, String... nodes) {
		// The definition id is resolved by key on each call, so this must run after deploy of the
		// same key.
		String defId = bpmDefineRepository.getByDefKey(key).getDefId();
		for (String node : nodes) {
			UserAssignPluginContext users = new UserAssignPluginContext();
			// Each node gets a single employee rule naming u_wang, so the first task of "simple"
			// has one candidate, and finish() defaults to that user.
			users.setBpmPluginDefine(users.parseJson("[{\"type\":\"employee\",\"ids\":\"u_wang\"}]"));
			pluginHandler.saveBpmnNodeXml(defId, node, Arrays.asList(users));
		}
	}

	// Leaves one running instance of "simple" whose only task sits at task1, as the tests that
	// call it assume.
	IBpmProcInst startSimple() {
		deploy("simple");
		users("simple", "task1", "task2");
		return start("simple");
	}

	IBpmProcInst start(String key) {
		// The thread's current user is set as well as the command's user, so code reading either
		// one sees u_admin.
		ContextUtil.setCurrentUserId("u_admin");
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser("u_admin");
		return procInstService.startProcInst(cmd);
	}

	BpmTaskPo task(IBpmProcInst inst) {
		// Asserting exactly one task makes a test fail here if the instance has ended or has
		// parallel tasks. The lookup uses the local instance id, not the engine one.
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals(1, tasks.size());
		return tasks.get(0);
	}

	void finish(BpmTaskPo task) {
		// The default finisher is u_wang, the user assigned by users().
		finish(task, "u_wang");
	}

	void finish(BpmTaskPo task, String user) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getTaskId());
		cmd.setInstId(task.getProcInstId());
		cmd.setActionName("agree");
		cmd.setCurUser(user);
		// The task and a freshly read instance travel with the command as transit variables under
		// these keys.
		cmd.addTransitVars("bpmTask_", task);
		cmd.addTransitVars("processInstance", procInstService.getProcInst(task.getProcInstId()));
		taskActionService.finishTask(cmd);
	}

	void assertEnded(IBpmProcInst inst, String status) {
		// An ended instance has no running row, has a history row with the expected status, has no
		// Activiti process instance and has no tasks. It also has at least two approval history
		// records, one for the start node and at least one more.
		assertNull(bpmInstRepository.get(inst.getId()));
		assertEquals(status, bpmInstHisRepository.get(inst.getId()).getStatus());
		assertNull(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult());
		assertTrue(bpmTaskRepository.findByInstId(inst.getId()).isEmpty());
		assertTrue(approveHisRepository.queryHistorys(inst.getId()).size() >= 2);
	}

	void auth(String rights, String userId) {
		BpmAuthPo po = new BpmAuthPo();
		po.setRightsOwner("[{\"type\":\"user\",\"id\":\"" + userId + "\"}]");
		// The rights argument is written with single quotes, and replace turns each into an
		// escaped double quote so it nests inside the JSON string. For example, {'instance':'Y'}
		// becomes {\"instance\":\"Y\"}.
		po.setRightsDef("[{\"defKey\":\"simple\",\"rights\":\"" + rights.replace("'", "\\\"") + "\"}]");
		bpmAuthRepository.newInstance(po).save();
	}

	@Test
	public void draftThenStart() {
		deploy("simple");
		users("simple", "task1", "task2");
		BpmDefinePo def = bpmDefineRepository.getByDefKey("simple");
		def.setTestStatus("run");
		bpmDefineRepository.newInstance(def).update();
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("simple");
		cmd.setCurUser("u_admin");
		IBpmProcInst draft = procInstService.saveDraft(cmd);
		BpmInstPo stored = bpmInstRepository.get(draft.getId());
		assertEquals("draft", stored.getStatus());
		// A saved draft has no engine instance yet, and its engine instance id is stored as "0".
		assertEquals("0", stored.getBpmnInstId());
		assertEquals(1, procInstService.getDraftByUser("u_admin", new DefaultQueryFilter()).size());

		// Starting the draft keeps the same local instance id, as the reread by draft.getId()
		// shows, and removes it from u_admin's drafts.
		IBpmProcInst started = procInstService.startDraftProcInst(stored, null);
		BpmInstPo running = bpmInstRepository.get(draft.getId());
		assertEquals("running", running.getStatus());
		assertEquals(started.getBpmnInstId(), running.getBpmnInstId());
		assertEquals("u_admin", running.getCreateBy());
		assertEquals("Y", running.getIsFormmal());
		assertEquals("task1", task(started).getNodeId());
		assertTrue(procInstService.getDraftByUser("u_admin", new DefaultQueryFilter()).isEmpty());
		try {
			// Starting an instance that is already running must throw StartFlowException with the
			// marker text in its message.
			procInstService.startDraftProcInst(running, null);
			fail();
		} catch (StartFlowException e) {
			assertTrue(e.getMessage().contains("已经启动"));
		}
	}

	@Test
	public void listsOfAUser() {
		IBpmProcInst inst = startSimple();
		// u_admin started the instance, so it is listed for him. u_wang is only a task candidate,
		// so his started list is empty, but getByTaskUser finds it through his task even with a
		// group list that matches nothing.
		assertEquals(inst.getId(), procInstService.getProcInstByUser("u_admin", new DefaultQueryFilter()).get(0).getId());
		assertTrue(procInstService.getProcInstByUser("u_wang", new DefaultQueryFilter()).isEmpty());
		assertEquals(1, procInstService.getByTaskUser("u_wang", Arrays.asList("grp_none")).size());
		assertEquals(1, procInstService.getAll(new DefaultQueryFilter()).size());
		// queryRequest and queryByUser return JSON text, so the checks search for the quoted id
		// field.
		assertTrue(procInstService.queryRequest("u_admin", new DefaultQueryFilter()).contains("\"id\":\"" + inst.getId()));
		assertTrue(bpmTaskService.queryByUser("u_wang", new HashMap<String, String>(), new DefaultQueryFilter()).contains("\"taskId\":\"" + task(inst).getTaskId()));
	}

	@Test
	public void listsOfEndedInstances() {
		IBpmProcInst inst = startSimple();
		finish(task(inst));
		// Two finishes take the instance through task1 and task2 to its end, because u_wang is the
		// user of both nodes.
		finish(task(inst));
		assertEquals(inst.getId(), bpmInstRepository.queryCompleted("u_admin", new DefaultQueryFilter()).get(0).getId());
		// queryEndHandled lists ended instances the user took part in handling. u_wang finished
		// the tasks, while u_admin only started the instance.
		assertEquals(inst.getId(), bpmInstRepository.queryEndHandled("u_wang", new DefaultQueryFilter()).get(0).getId());
		assertTrue(bpmInstRepository.queryEndHandled("u_admin", new DefaultQueryFilter()).isEmpty());
	}

	@Test
	public void suspendAndResume() {
		IBpmProcInst inst = startSimple();
		BpmTaskPo task = task(inst);
		// Suspend and recover take the local task row id (getId), not the engine task id.
		taskManagerService.suspendProcess(task.getId());
		assertTrue(procInstService.isSuspendByInst(inst.getId()));
		assertTrue(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult().isSuspended());
		assertEquals(BpmTaskPo.SUSPEND, (Integer) task(inst).getSuspendState());
		try {
			// Finishing a task of a suspended instance must throw a BaseException whose message
			// mentions suspension.
			finish(task);
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains("挂起"));
		}
		taskManagerService.recoverProcess(task.getId());
		assertFalse(procInstService.isSuspendByInst(inst.getId()));
		assertEquals(BpmTaskPo.UNSUSPEND, (Integer) task(inst).getSuspendState());
		// Sets the type id of every task of the listed definitions; it is checked here while the
		// instance is active again.
		bpmTaskRepository.newInstance().updateTypeIdByDefId("t1", Arrays.asList(inst.getProcDefId()));
		assertEquals("t1", task(inst).getTypeId());
		// The batch calls take the same task id and report true. Afterwards the engine instance is
		// no longer suspended, so the finish below succeeds and moves on to task2.
		assertTrue(procInstService.batchSuspendProcInst(task.getId()));
		assertTrue(procInstService.batchRecoverProcInst(task.getId()));
		assertFalse(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult().isSuspended());
		finish(task);
		assertEquals("task2", task(inst).getNodeId());
		try {
			// An unknown task id makes the batch call throw with the empty-task message.
			procInstService.batchSuspendProcInst("none");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("任务为空"));
		}
	}

	/** Both ways of ending store the duration in the same unit (ms). */
	@Test
	public void endAdministratively() throws Exception {
		IBpmProcInst first = startSimple();
		IBpmProcInst second = start("simple");
		for (IBpmProcInst inst : new IBpmProcInst[] { first, second }) {
			BpmInstPo po = bpmInstRepository.get(inst.getId());
			// The create time is moved back 90000 ms (90 s). Each duration must then be at least
			// 90000, which holds only if both ways of ending measure in milliseconds; seconds
			// would give about 90.
			po.setCreateTime(new Date(System.currentTimeMillis() - 90000));
			bpmInstRepository.newInstance(po).update();
		}
		// endProcInst works by instance id and records "end", while endProcessByTaskIds goes
		// through a task and records "manualend".
		assertTrue(procInstService.endProcInst(first.getId()));
		assertEnded(first, "end");
		taskManagerService.endProcessByTaskIds(task(second).getId(), "inner", "停止", "u_wang");
		assertEnded(second, "manualend");
		assertTrue(bpmInstHisRepository.get(first.getId()).getDuration() >= 90000);
		assertTrue(bpmInstHisRepository.get(second.getId()).getDuration() >= 90000);
	}

	@Test
	public void revokeAndDelete() {
		IBpmProcInst inst = startSimple();
		try {
			// u_li has no part in this instance, so the revoke must fail with a BaseException
			// naming him.
			procInstService.revokeInst(inst.getId(), "inner", "撤销", "u_li");
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains("u_li"));
		}
		// u_wang, the candidate of the current task, may revoke, and the instance moves to history
		// as manualend.
		assertEquals(ResultMessage.SUCCESS, procInstService.revokeInst(inst.getId(), "inner", "撤销", "u_wang").getResult());
		assertEnded(inst, "manualend");
		// delProcInst also removes the history row.
		assertTrue(procInstService.delProcInst(inst.getId()));
		assertNull(bpmInstHisRepository.get(inst.getId()));
		IBpmProcInst test = start("simple");
		// Removes the running instance of this key that was started just before.
		procInstService.delTestInstByDefKey("simple");
		assertNull(bpmInstRepository.get(test.getId()));
	}

	/** The starter (u_admin; tasks are u_li's, then u_wang's in the called children) revokes. */
	@Test
	public void revokeByStarterAndInCall() {
		// leaf is deployed before multi, whose called children run it.
		deploy("leaf");
		deploy("multi");
		IBpmProcInst first = start("multi");
		// The starter revokes at once, and the instance leaves the running table.
		procInstService.revokeInst(first.getId(), "inner", "撤回测试", "u_admin");
		assertNull(bpmInstRepository.get(first.getId()));
		IBpmProcInst inst = start("multi");
		for (BpmTaskPo task : bpmTaskRepository.findByInstId(inst.getId())) {
			finish(task, "u_li");
		}
		// With true the list includes the parent itself, so 3 means the parent plus two called
		// children.
		List<String> tree = bpmInstRepository.findIdsByParentId(inst.getId(), true);
		assertEquals(3, tree.size());
		try {
			// u_zhang neither started nor handled the instance, so the revoke is refused with his
			// id in the message.
			procInstService.revokeInst(inst.getId(), "inner", "撤回测试", "u_zhang");
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains("u_zhang"));
		}
		// The starter's revoke ends the whole tree, and every id lands in history as manualend.
		procInstService.revokeInst(inst.getId(), "inner", "撤回测试", "u_admin");
		for (String id : tree) {
			assertEquals("manualend", bpmInstHisRepository.get(id).getStatus());
		}
		assertNull(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult());
		try {
			// A second revoke of the ended instance throws with the revoke-failed message.
			procInstService.revokeInst(inst.getId(), "inner", "撤回测试", "u_admin");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("撤销失败"));
		}
	}

	@Test
	public void delegateAndAssign() throws Exception {
		IBpmProcInst inst = startSimple();
		BpmTaskPo task = task(inst);
		// Delegation moves the task from u_wang to u_li. The running change record keeps the
		// previous holder as "oid" and the new one as "id".
		taskActionService.delegate(task.getId(), "u_li", "inner", "请代办", "u_wang");
		assertEquals("u_li", bpmTaskService.getUserByTask(task.getId()).get(0).get("id"));
		List<Map<String, String>> change = taskChangeRepository.findUserByTask(task.getId(), "running");
		assertEquals("u_wang", change.get(0).get("oid"));
		assertEquals("u_li", change.get(0).get("id"));
		Map<String, String> zhang = new HashMap<>();
		zhang.put("id", "u_zhang");
		zhang.put("type", "employee");
		// delegateMore hands the task on from u_li to u_zhang and adds a second running change
		// record, so the count becomes 2.
		taskActionService.delegateMore(task.getId(), Arrays.asList(zhang), "inner", "", Collections.singletonMap("id", "u_li"));
		assertEquals("u_zhang", bpmTaskService.getUserByTask(task.getId()).get(0).get("id"));
		assertEquals(2, taskChangeRepository.findUserByTask(task.getId(), "running").size());
		// Finishing as the current holder clears every running change record of the task.
		finish(task, "u_zhang");
		assertTrue(taskChangeRepository.findUserByTask(task.getId(), "running").isEmpty());
		try {
			// An unknown task id makes assignee throw, with the id in brackets in the message.
			bpmTaskRepository.newInstance().assignee(new String[] { "none" }, new String[] { "u_li" });
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("【none】任务不存在"));
		}
	}

	@Test
	public void statisticsAndRights() {
		IBpmProcInst inst = startSimple();
		// u_li gets instance rights on "simple", u_zhang gets instance and delete rights, and
		// u_wang gets none.
		auth("{'instance':'Y'}", "u_li");
		auth("{'instance':'Y','del':'Y'}", "u_zhang");
		// u_li's rights entry lets him see the instance; u_wang, with no entry, sees nothing.
		assertEquals(1, bpmInstRepository.query(new DefaultQueryFilter(), "u_li", false).size());
		assertTrue(bpmInstRepository.query(new DefaultQueryFilter(), "u_wang", false).isEmpty());
		// cannotDelete returns the name of the definition whose instances the user may not delete.
		// u_li lacks "del" and gets "simple name", while u_zhang gets an empty string.
		assertEquals("simple name", bpmInstRepository.cannotDelete(new DefaultQueryFilter(), "u_li", inst.getId()));
		assertEquals("", bpmInstRepository.cannotDelete(new DefaultQueryFilter(), "u_zhang", inst.getId()));
		assertEquals(1, (long) bpmInstRepository.queryRunningStat(new DefaultQueryFilter(), "u_wang", true).get(0).getCount());
		// After the end, the history statistics count the instance for u_li, through his rights,
		// and for no one without rights.
		procInstService.endProcInst(inst.getId());
		assertEquals(1, (long) bpmInstHisRepository.queryEndStat(new DefaultQueryFilter(), "u_li", false).get(0).getCount());
		assertTrue(bpmInstHisRepository.queryEndStat(new DefaultQueryFilter(), "u_wang", false).isEmpty());
	}

	@Test
	public void currentNodeAndFlowImage() {
		IBpmProcInst inst = startSimple();
		BpmInstPo po = bpmInstRepository.get(inst.getId());
		// The builder fills in the current node from the pending task, giving the display name of
		// task1.
		BpmInstBuilder.build(po);
		assertEquals("填写", po.getCurNode());
		// The image status is keyed by node id: the current task is pending and the start node
		// carries a border colour.
		Map<String, FlowImageStyle> image = procStatusService.getProcInstStatus(inst.getId());
		assertEquals("pending", image.get("task1").getStatus());
		assertNotNull(image.get("start").getBorderColor());
	}

	@Test
	public void normalEndReachesHistory() {
		IBpmProcInst inst = startSimple();
		// an older record of the start node: the newest one colours it
		BpmApprovePo older = new BpmApprovePo();
		older.setProcInstId(inst.getId());
		older.setTaskKey("startNode");
		// This record is one hour older than the start record, so the newest start record still
		// decides the start node's status.
		older.setCreateTime(new Date(System.currentTimeMillis() - 3600000));
		approvalService.create(older);
		finish(task(inst));
		// After task1 is finished, only task1 counts as an approval node; neither start-node
		// record appears.
		assertEquals("task1", procInstService.findApprovalNodes(inst.getId()).get(0).getNodeId());
		assertEquals(1, procInstService.findApprovalNodes(inst.getId()).size());
		finish(task(inst));
		assertEnded(inst, "end");
		// Lookup by engine instance id still resolves after the instance has ended.
		assertEquals(inst.getId(), procInstService.getProcInstByBpmnInst(inst.getBpmnInstId()).getId());
		Map<String, FlowImageStyle> image = procStatusService.getProcInstStatus(inst.getId());
		assertEquals("agree", image.get("task2").getStatus());
		assertEquals("start", image.get("start").getStatus());
	}

	@Test
	public void instanceTree() {
		// The child definition is keyed parent_call1_simple, so it gets its own users for task1
		// and task2.
		deploy("simple");
		deploy("parent");
		users("parent", "task1");
		users("parent_call1_simple", "task1", "task2");
		IBpmProcInst top = start("parent");
		finish(task(top));
		// With true the parent comes first, followed by the child, so index 1 is the child.
		List<BpmInstPo> tree = bpmInstRepository.findByParentId(top.getId(), true);
		assertEquals(2, tree.size());
		String childId = tree.get(1).getId();
		BpmInstBuilder.build(tree);
		// The parent's current node is given as a path through the child, the call node's name
		// joined to the child task's name by a dot.
		assertEquals("子流程.填写", tree.get(0).getCurNode());
		assertEquals(top.getId(), bpmInstRepository.getTopBpmProcInst(childId).getId());
		assertEquals(Arrays.asList(top.getId(), childId), bpmInstRepository.findIdsByParentId(top.getId(), true));
		assertEquals(childId, bpmInstRepository.findByBpmnDefKey("parent_call1_simple").get(0).getId());
		// findInstIdsByIds drops ids that have no running instance, such as "none".
		assertEquals(Arrays.asList(childId), bpmInstRepository.findInstIdsByIds(Arrays.asList(childId, "none")));
		// the child ends on its own, then the parent: both reach the history
		finish(bpmTaskRepository.findByInstId(childId).get(0));
		finish(bpmTaskRepository.findByInstId(childId).get(0));
		// The child's two tasks end the child, and the parent then ends with status "end".
		assertEnded(top, "end");
		assertEquals("end", bpmInstHisRepository.get(childId).getStatus());
		assertEquals(Arrays.asList(top.getId(), childId), bpmInstHisRepository.findIdsByParentId(top.getId(), true));
		// The running table holds no part of the tree any more. In history, findByParentId with
		// false returns only the one child.
		assertTrue(bpmInstRepository.findIdsByParentId(top.getId(), true).isEmpty());
		assertEquals(1, bpmInstHisRepository.findByParentId(top.getId(), false).size());
		assertEquals(top.getId(), bpmInstHisRepository.getTopBpmProcInst(childId).getId());
		assertEquals(tree.get(1).getProcDefId(), bpmInstHisRepository.getDefIdByInst(childId, false));
		// getByInstId is given the engine instance id and returns the local history row.
		assertEquals(top.getId(), bpmInstHisRepository.getByInstId(top.getBpmnInstId()).getId());
	}
}
