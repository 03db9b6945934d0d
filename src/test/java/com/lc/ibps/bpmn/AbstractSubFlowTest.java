/*
 * Helpers for tests of flows deployed from designer XML. deploy and deployVariant build
 * definitions with DefinitionTest.define and assert that each deployment succeeds. start starts an
 * instance of a key as a given user, and finish completes a task as a user with a chosen action.
 * Both start and finish clear BpmnContextUtil and set the current user first, so state left by one
 * action does not carry into the next, as with separate requests.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmProcInstServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskActionServiceImpl;

import javax.annotation.Resource;

/**
 * Deploys designer XML under bpm/ (key = file name), starts instances and finishes tasks, each
 * action as a request of its own.
 */
abstract class AbstractSubFlowTest extends AbstractContextTest {

	@Resource
	BpmDefineRepository bpmDefineRepository;
	@Resource
	BpmProcInstServiceImpl bpmProcInstService;
	@Resource
	BpmTaskActionServiceImpl bpmTaskActionService;
	@Resource
	BpmTaskRepository bpmTaskRepository;
	@Resource
	BpmInstRepository bpmInstRepository;

	void deploy(String... files) {
		for (String file : files) {
			// The key is the file name without ".xml", so "sign.xml" deploys under the key "sign".
			assertTrue(bpmDefineRepository.newInstance(DefinitionTest.define(file.replace(".xml", ""), file)).deploy());
		}
	}

	/** Deploys a file under another key, with one piece of its XML replaced. */
	void deployVariant(String key, String file, String target, String replacement) {
		BpmDefinePo def = DefinitionTest.define(key, file);
		// A plain text replace of every occurrence; CountersignTest turns isSequential="false"
		// into isSequential="true" this way to get a serial copy under the key "serial".
		def.setDefXml(def.getDefXml().replace(target, replacement));
		assertTrue(bpmDefineRepository.newInstance(def).deploy());
	}

	IBpmProcInst start(String key, String user) {
		BpmnContextUtil.clean();
		ContextUtil.setCurrentUserId(user);
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser(user);
		return bpmProcInstService.startProcInst(cmd);
	}

	void finish(BpmTaskPo task, String user, String action) {
		BpmnContextUtil.clean();
		ContextUtil.setCurrentUserId(user);
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getId());
		cmd.setInstId(task.getProcInstId());
		cmd.setActionName(action);
		cmd.setCurUser(user);
		cmd.addTransitVars("bpmTask_", task);
		cmd.addTransitVars("processInstance", bpmProcInstService.getProcInst(task.getProcInstId()));
		// The boolean returned by finishTask is not checked, so a refused completion shows only
		// through later assertions or an exception.
		bpmTaskActionService.finishTask(cmd);
	}
}
