/*
 * Helpers for tests that drive the leave flow end to end. start deploys a definition from the
 * class path only when no definition with that key exists yet, then starts an instance as u_admin
 * through the process-instance service. task reads the single open task of an instance and checks
 * its node, and finish wraps that task in a finish command and passes it to the task action
 * service. Each helper sets the current user in ContextUtil before acting, so the engine sees the
 * acting user.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmProcInstServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Resource;

/**
 * Starts instances of the example's leave.xml (deptApprove: u_zhang, hrApprove: u_li) and completes their tasks.
 */
public abstract class AbstractFlowTest extends AbstractContextTest {

	@Resource
	BpmDefineRepository bpmDefineRepository;
	@Resource
	BpmProcInstServiceImpl bpmProcInstService;
	@Resource
	BpmTaskRepository bpmTaskRepository;
	@Resource
	BpmInstRepository bpmInstRepository;
	@Resource
	BpmTaskActionService bpmTaskActionService;

	/** Deploys a definition read from the class path (once per key) and starts an instance as u_admin. */
	IBpmProcInst start(String key, String resource) {
		// A key that is already deployed inside the running transaction is reused, so several
		// starts in one test deploy only once.
		if (bpmDefineRepository.getByDefKey(key) == null) {
			BpmDefinePo po = new BpmDefinePo();
			po.setName(key);
			po.setDefKey(key);
			try (InputStream in = getClass().getResourceAsStream(resource)) {
				po.setDefXml(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// Asserting the deploy result makes a refused definition fail here instead of at the
			// later start.
			assertTrue(bpmDefineRepository.newInstance(po).deploy());
		}
		ContextUtil.setCurrentUserId("u_admin");
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser("u_admin");
		return bpmProcInstService.startProcInst(cmd);
	}

	IBpmProcInst startLeave() {
		return start("leave", "/example/leave.xml");
	}

	BpmTaskPo task(String instId, String nodeId) {
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(instId);
		// Fails unless exactly one task is open, so it suits only nodes that hold a single task at
		// a time.
		assertEquals(1, tasks.size());
		assertEquals(nodeId, tasks.get(0).getNodeId());
		return tasks.get(0);
	}

	IbpsTaskFinishCmd finishCmd(BpmTaskPo task, String user, String action) {
		ContextUtil.setCurrentUserId(user);
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getTaskId());
		cmd.setInstId(task.getProcInstId());
		cmd.setCurUser(user);
		cmd.setActionName(action);
		// The opinion follows the pattern action + " by " + user, for example "agree by u_zhang",
		// which ApprovalHistoryTest reads back from the approval record.
		cmd.setApprovalOpinion(action + " by " + user);
		// The task and its current instance travel with the command under the keys "bpmTask_" and
		// "processInstance".
		cmd.addTransitVars("bpmTask_", task);
		cmd.addTransitVars("processInstance", bpmProcInstService.getProcInst(task.getProcInstId()));
		return cmd;
	}

	boolean finish(BpmTaskPo task, String user, String action) {
		return bpmTaskActionService.finishTask(finishCmd(task, user, action));
	}

	/** Runs the action and checks it throws a BaseException whose message contains the text. */
	static void expect(String text, Runnable action) {
		try {
			action.run();
			// Reached only when the action returned normally; the AssertionError thrown by fail is
			// not a BaseException, so the catch below does not swallow it.
			fail("expected " + text);
		} catch (BaseException e) {
			// The actual message doubles as the assertion message, so a mismatch shows the text
			// that was thrown.
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}
}
