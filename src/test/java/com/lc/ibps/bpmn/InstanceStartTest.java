/*
 * Exercises starting an instance and the reads that follow it. Static helpers deploy simple.xml
 * under any key with user rules on task1, and build a start command that also sets the thread's
 * current user. The tests check the instance row, the start approval and operation log, the first
 * task with its candidates and exec row, subject building, and pending-task and access queries per
 * user and group. The helpers fetch beans through AppUtil.getBean instead of injected fields, so
 * they work in a static context.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.exception.NoTaskUserException;
import com.lc.ibps.bpmn.api.exception.StartFlowException;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.core.engine.def.handler.PluginBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmProcInstServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskActionServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.activiti.engine.RuntimeService;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Start an instance, its start approval, first task, candidates and exec row.
 */
public class InstanceStartTest extends AbstractContextTest {

	/**
	 * Two rules: the employee u_wang and the group grp_review. They give the first task two
	 * assignment rows and, once the group is expanded, three candidate users.
	 */
	static final String RULES = "[{\"type\":\"employee\",\"ids\":\"u_wang\"},{\"type\":\"group\",\"ids\":\"grp_review\"}]";

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmProcInstServiceImpl bpmProcInstService;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmTaskActionServiceImpl bpmTaskActionService;
	@Resource
	private BpmTaskServiceImpl bpmTaskService;
	@Resource
	private NatTaskService natTaskService;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private DataSource dataSource;

	/** Deploys simple.xml under the key, with the user rules (settings JSON) on node task1 through the node-setting handler. */
	static BpmDefinePo deploy(String key, String rules) {
		BpmDefineRepository repository = AppUtil.getBean(BpmDefineRepository.class);
		assertTrue(repository.newInstance(DefinitionTest.define(key, "simple.xml")).deploy());
		BpmDefinePo def = repository.getByDefKey(key);
		// Rules go on task1 only; the node-setting handler stores them for that node of the
		// deployed definition.
		setRules(def.getDefId(), "task1", rules);
		return def;
	}

	static void setRules(String defId, String nodeId, String rules) {
		UserAssignPluginContext users = new UserAssignPluginContext();
		// An empty array "[]" leaves the node with no executor rule, which
		// startMistakesAndDestination relies on.
		users.setBpmPluginDefine(users.parseJson(rules));
		AppUtil.getBean(PluginBpmnNodeXmlHandler.class).saveBpmnNodeXml(defId, nodeId, Arrays.asList(users));
	}

	static IbpsProcInstCmd cmd(String key, String user) {
		ContextUtil.setCurrentUserId(user);
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser(user);
		return cmd;
	}

	@Test
	public void startInstance() {
		BpmDefinePo def = deploy("simple", RULES);
		IbpsProcInstCmd cmd = cmd("simple", "u_admin");
		cmd.setBusinessKey("biz1");
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);

		// the instance row, with the definition's name as subject (no subject rule set)
		BpmInstPo row = bpmInstRepository.get(inst.getId());
		assertEquals("running", row.getStatus());
		// The subject equals the definition's name because the command gives none and no subject
		// rule is set.
		assertEquals("simple name", row.getSubject());
		assertEquals("u_admin", row.getCreateBy());
		assertEquals("u_admin", runtimeService.getVariable(row.getBpmnInstId(), "curUser"));
		// read the instance back
		assertEquals(inst.getId(), bpmProcInstService.getProcInst(inst.getId()).getId());
		assertEquals(inst.getId(), bpmProcInstService.getProcInstByBpmnInst(row.getBpmnInstId()).getId());
		assertEquals(inst.getId(), bpmProcInstService.getInfoByBizKey("biz1").getId());
		assertEquals(inst.getId(), bpmProcInstService.getByDefKeyBizKey("simple", "biz1").getId());
		assertEquals(inst.getId(), bpmInstRepository.getTopBpmProcInst(inst.getId()).getId());
		assertEquals(inst.getId(), bpmInstRepository.getBpmInstById(inst.getId()).getId());
		// Unknown ids give null rather than an exception.
		assertNull(bpmInstRepository.getBpmInstById("nothing"));
		assertNull(bpmProcInstService.getProcInstByBpmnInst("nothing"));

		// start approval and START log
		List<BpmApprovePo> starts = bpmApproveRepository.findByInstNodeId(inst.getId(), "startNode", false);
		assertEquals(1, starts.size());
		assertEquals("start", starts.get(0).getStatus());
		// The operation log is counted with plain SQL: exactly one 'start' row must exist for this
		// instance.
		assertEquals(Integer.valueOf(1), new JdbcTemplate(dataSource).queryForObject(
				"SELECT COUNT(*) FROM M_BPMN_OPER_LOG WHERE PROC_INST_ID_ = ? AND OPER_TYPE_ = 'start'", Integer.class, inst.getId()));

		// the first task with the candidates of its user rules, its exec row and pending approval
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals(1, tasks.size());
		BpmTaskPo task = tasks.get(0);
		assertEquals("task1", task.getNodeId());
		assertEquals("simple name", task.getSubject());
		assertEquals(def.getDefId(), task.getProcDefId());
		// There is one assignment row per rule, employee and group.
		assertEquals(2, bpmTaskAssignRepository.getByTask(task.getId()).size());
		assertEquals("u_wang", bpmTaskAssignRepository.getByTaskExeType(task.getId(), "u_wang", "employee").getExecutor());
		assertEquals("grp_review", bpmTaskAssignRepository.getByTaskExeType(task.getId(), "grp_review", "group").getExecutor());
		List<BpmApprovePo> pending = bpmApproveRepository.findByInstNodeId(inst.getId(), "task1", true);
		assertEquals(1, pending.size());
		assertEquals("pending", pending.get(0).getStatus());
		// The pending approval's qualified list holds the group id, not its expanded members.
		assertTrue(pending.get(0).getQualfieds().contains("grp_review"));

		// the exec row of the task, from the start
		BpmExecPo exec = bpmExecRepository.getByTaskId(task.getId());
		assertEquals("task1", exec.getNodeId());
		assertEquals(BpmExecPo.EXEC_STATUS_INIT, exec.getExecStatus());
		assertEquals(exec.getId(), bpmExecRepository.getFirstByInstNodeStatus(inst.getId(), "task1", BpmExecPo.EXEC_STATUS_INIT).getId());
		assertEquals(1, bpmExecRepository.findByInstStatus(inst.getId(), BpmExecPo.EXEC_STATUS_INIT).size());
		// A fresh exec row carries no identities.
		assertTrue(bpmExecRepository.findBpmIdentityById(exec.getId()).isEmpty());
	}

	@Test
	public void startMistakesAndDestination() throws InterruptedException {
		// no definition at all, on the caller's thread and on the start executor
		try {
			// An empty command carries no definition, so the synchronous start throws
			// StartFlowException, while the asynchronous one surfaces it as the cause of
			// Future.get's ExecutionException.
			bpmProcInstService.startProcInst(new IbpsProcInstCmd());
			fail("started without a definition");
		} catch (StartFlowException e) {
			assertTrue(e.getMessage().contains("没有传入流程定义ID"));
		}
		try {
			bpmProcInstService.startProcInstAsync(new IbpsProcInstCmd()).get();
			fail("started without a definition");
		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof StartFlowException);
		}
		// the first node has no user rule
		deploy("nobody", "[]");
		try {
			// task1 of "nobody" has no rule, so the start fails when the first task has no
			// executor.
			bpmProcInstService.startProcInst(cmd("nobody", "u_admin"));
			fail("a task without executors");
		} catch (NoTaskUserException e) {
			assertTrue(e.getMessage().contains("找不到执行人"));
		}
		// a destination skips the first node
		setRules(bpmDefineRepository.getByDefKey("nobody").getDefId(), "task2", RULES);
		IbpsProcInstCmd cmd = cmd("nobody", "u_admin");
		// With task2 given users and set as the destination, the start skips task1, so the missing
		// rule there no longer matters.
		cmd.setDestination("task2");
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);
		assertEquals("task2", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void buildSubject() {
		BpmDefinePo def = deploy("subj", RULES);
		IBpmProcDefine<IBpmProcExtendDefine> procDef = (IBpmProcDefine<IBpmProcExtendDefine>) bpmDefineReader.getBpmProcDefine(def.getDefId());
		IbpsProcInstCmd cmd = cmd("subj", "u_admin");
		cmd.setSubject("given");
		// A subject given in the command is returned unchanged.
		assertEquals("given", bpmInstRepository.getSubject(procDef, cmd, new BpmInstPo()));
		cmd.setSubject(null);
		cmd.setCurUserName("管理员");
		cmd.setBusinessKey("b7");
		cmd.addVariable("amount", 12);
		// {startorName} takes curUserName, {title} the definition name, {businessKey} the business
		// key and {amount} a variable, while an unknown placeholder stays as written. The result
		// is therefore 管理员:subj name-b7/12{unknown}.
		procDef.getBpmProcExtendDefine().getExtendAttributes().setSubjectRule("{startorName}:{title}-{businessKey}/{amount}{unknown}");
		assertEquals("管理员:subj name-b7/12{unknown}", bpmInstRepository.getSubject(procDef, cmd, new BpmInstPo()));

		// fields of the business object: one name the start of another, a value with "$", a missing value
		BpmProcExtendDefine ext = (BpmProcExtendDefine) procDef.getBpmProcExtendDefine();
		DefaultForm form = new DefaultForm();
		form.setType(FormCategory.INNER);
		ext.setGlobalForm(form);
		ext.setBoDefine(new ProcBoDefine());
		// "name" is a prefix of "name2", yet each field gets its own value. "A$1" keeps its "$"
		// literally, and the missing memo becomes empty, giving A$1/B/.
		cmd.setBusData("{\"name\":\"A$1\",\"name2\":\"B\"}");
		ext.getExtendAttributes().setSubjectRule("{bo.main[i].name}/{bo.main[i].name2}/{bo.main[i].memo}");
		assertEquals("A$1/B/", bpmInstRepository.getSubject(procDef, cmd, new BpmInstPo()));
	}

	@Test
	public void createAndRemoveLocalTaskRow() {
		deploy("simple", RULES);
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd("simple", "u_admin"));
		String taskId = bpmTaskRepository.findByInstId(inst.getId()).get(0).getId();
		// remove drops only the local task row. The engine task survives, so natTaskService still
		// returns it and create rebuilds the row under the same id.
		bpmTaskActionService.remove(taskId);
		assertNull(bpmTaskRepository.get(taskId));
		bpmTaskActionService.create(natTaskService.getByTaskId(taskId));
		BpmTaskPo again = bpmTaskRepository.get(taskId);
		assertEquals("task1", again.getNodeId());
		assertEquals(inst.getId(), again.getProcInstId());
		assertFalse(bpmTaskRepository.findByInstAndNode(inst.getId(), "task1").isEmpty());
	}

	/** Pending-task parameters of a user who belongs to the given org. */
	private static Map<String, String> groups(String userId, String orgId) {
		// Builds the pending-task query parameters from one org and the user. Values come back
		// quoted for SQL lists, for example 'grp_review' under "group".
		return PartyUtil.convertGroupList(Arrays.asList(PartyUtil.get(orgId)), userId);
	}

	@Test
	public void pendingTasksAndWhoMayHandle() {
		BpmDefinePo def = deploy("simple", RULES);
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd("simple", "u_admin"));
		BpmTaskPo task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		String bpmnInstId = task.getBpmnInstId();

		// pending tasks: the named user, a member of the group (its task assignment puts the group in the map), no one else
		Map<String, String> liGroups = groups("u_li", "org_sales");
		assertEquals("'grp_review'", liGroups.get("group"));
		assertEquals(task.getId(), bpmTaskRepository.findByUser("u_wang", groups("u_wang", "org_head")).get(0).getId());
		assertEquals(task.getId(), bpmTaskRepository.findByUser("u_li", liGroups).get(0).getId());
		Map<String, String> adminGroups = groups("u_admin", "org_head");
		assertEquals("'org_head'", adminGroups.get("orgManager"));
		// u_admin is manager of org_head, yet he is not a candidate of the task, so he has no
		// pending tasks.
		assertTrue(bpmTaskRepository.findByUser("u_admin", adminGroups).isEmpty());
		assertEquals(1, bpmTaskService.countByUser("u_li", liGroups, new Page(1, 10)).intValue());
		assertEquals(1, bpmTaskRepository.queryPendingStat("u_li", liGroups, new DefaultQueryFilter()).get(0).getCount().intValue());

		// who may handle the task
		assertTrue(bpmTaskRepository.isCandidate(task.getId(), "u_li"));
		assertFalse(bpmTaskRepository.isCandidate(task.getId(), "u_admin"));
		assertTrue(bpmTaskService.canAccessTask(task.getId(), "u_li", Arrays.asList("grp_review")));
		assertFalse(bpmTaskService.canAccessTask(task.getId(), "u_admin", Arrays.asList("org_head")));
		// An unknown task id gives false rather than an exception.
		assertFalse(bpmTaskService.canAccessTask("none", "u_li", Arrays.asList("grp_review")));
		List<String> users = new ArrayList<>();
		for (Map<String, String> user : bpmTaskService.getUserByTask(task.getId())) {
			users.add(user.get("id"));
		}
		// The group is expanded, giving u_wang directly and u_li and u_zhang through grp_review;
		// sorting removes any dependence on row order.
		Collections.sort(users);
		assertEquals(Arrays.asList("u_li", "u_wang", "u_zhang"), users);
		List<BpmIdentity> identities = bpmTaskRepository.findIdentitysByTask(task.getId());
		// findIdentitysByTask returns the two rule identities without expanding the group, and
		// getTaskAssginer returns the same list.
		assertEquals(2, identities.size());
		assertEquals(identities, bpmTaskService.getTaskAssginer(task.getId()));

		// task lookups
		assertEquals(task.getId(), bpmTaskRepository.getByRelateTask(task.getId()).getId());
		assertEquals(1, bpmTaskRepository.findByInstUser(inst.getId(), "u_wang").size());
		// findByInstUser matches direct assignment only, so u_li has no task there.
		// findByInstUserGroup, given the engine instance id and the task's identities, does find
		// his task.
		assertTrue(bpmTaskRepository.findByInstUser(inst.getId(), "u_li").isEmpty());
		assertEquals(1, bpmTaskRepository.findByInstUserGroup(bpmnInstId, "u_li", bpmTaskRepository.findIdentitysByTask(task.getId())).size());
		assertEquals(2, bpmTaskRepository.getTaskId(task.getId()).getIdentityList().size());
		assertEquals(1, bpmTaskRepository.findByInst(Arrays.asList(inst.getId())).size());
		assertEquals(1, bpmTaskRepository.findByDefId(Arrays.asList(def.getDefId())).size());
		assertEquals(task.getId(), bpmTaskService.getByTaskId(task.getId()).getId());

		// the count covers every pending task, not one page of them
		bpmProcInstService.startProcInst(cmd("simple", "u_admin"));
		// Two instances give two pending tasks, and a page size of 1 still reports both.
		assertEquals(2, bpmTaskService.countByUser("u_li", liGroups, new Page(1, 1)).intValue());
	}
}
