/*
 * Per-thread, per-execution variable store in which setVariable reorders executions so that
 * getExecutionIds lists the most recently written one first. Reads and removals never change that
 * order, and the whole map is dropped only through the package-private clean, which
 * BpmnContextUtil.clean calls.
 */
package com.lc.ibps.bpmn.api.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前线程中按引擎执行ID存放的上下文变量（parentExecId_、token_、targetNodeId_等），
 * BpmDelegateTask.getVariable可见。随BpmnContextUtil.clean()清除。
 */
public enum ContextVariableUtil {

	INSTANCE;

	/**
	 * LinkedHashMap keeps insertion order, which the remove-then-put in setVariable relies on.
	 */
	private final ThreadLocal<Map<String, Map<String, Object>>> variables = ThreadLocal.withInitial(LinkedHashMap::new);

	public void setVariable(String executionId, String name, Object value) {
		// 取出再放入，执行按最近设置变量的先后排列。
		Map<String, Object> vars = variables.get().remove(executionId);
		if (vars == null) {
			vars = new HashMap<>();
		}
		vars.put(name, value);
		variables.get().put(executionId, vars);
	}

	/**
	 * 设有变量的执行ID，最近设置的在前。
	 */
	public List<String> getExecutionIds() {
		List<String> ids = new ArrayList<>(variables.get().keySet());
		// Example: writing to e1, then e2, then e1 again leaves the map ordered e2, e1, so this
		// returns e1, e2.
		Collections.reverse(ids);
		return ids;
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
