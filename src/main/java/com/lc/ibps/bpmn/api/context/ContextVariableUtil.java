package com.lc.ibps.bpmn.api.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前线程中按引擎执行ID存放的上下文变量（parentExecId_、token_、targetNodeId_等），
 * BpmDelegateTask.getVariable可见。随BpmnContextUtil.clean()清除。
 */
public enum ContextVariableUtil {

	INSTANCE;

	private final ThreadLocal<Map<String, Map<String, Object>>> variables = ThreadLocal.withInitial(HashMap::new);

	public void setVariable(String executionId, String name, Object value) {
		variables.get().computeIfAbsent(executionId, k -> new HashMap<>()).put(name, value);
	}

	public Object getVariable(String executionId, String name) {
		Map<String, Object> vars = variables.get().get(executionId);
		return vars == null ? null : vars.get(name);
	}

	public void removeVariable(String executionId, String name) {
		Map<String, Object> vars = variables.get().get(executionId);
		if (vars != null) {
			vars.remove(name);
		}
	}

	void clean() {
		variables.remove();
	}
}
