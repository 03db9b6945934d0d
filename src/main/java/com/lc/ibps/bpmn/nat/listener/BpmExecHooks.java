package com.lc.ibps.bpmn.nat.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.domain.BpmExec;

/**
 * 引擎监听器调用的执行记录钩子（BpmExec为原型Bean，每次从容器取）。
 */
final class BpmExecHooks {

	private BpmExecHooks() {
	}

	static void pushAutoTask(BpmDelegateExecution execution) {
		AppUtil.getBean(BpmExec.class).pushAutoTask(execution);
	}

	static void pushCallActivityEndGateWay(BpmDelegateExecution execution) {
		AppUtil.getBean(BpmExec.class).pushCallActivityEndGateWay(execution);
	}
}
