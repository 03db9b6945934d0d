/*
 * Per-thread store for one workflow action: commands and produced tasks, each grouped by instance
 * id, plus communication variables for a sub-process being started. Since all of it lives in
 * ThreadLocals, clean must run before a pooled thread is reused.
 */
package com.lc.ibps.bpmn.api.context;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 当前线程中正在执行的流程动作的上下文：按平台实例ID存放的命令对象、调用子流程时的通讯变量、
 * 本次动作中产生的任务。请求结束时应调用clean()清除。
 */
public class BpmnContextUtil {

	private static final ThreadLocal<Map<String, ActionCmd>> ACTION_CMDS = ThreadLocal.withInitial(HashMap::new);
	private static final ThreadLocal<Map<String, Set<IBpmTask>>> TASKS = ThreadLocal.withInitial(HashMap::new);
	/**
	 * No initial value, so getCommuVars returns null until setCommuVars runs on this thread.
	 */
	private static final ThreadLocal<Map<String, Object>> COMMU_VARS = new ThreadLocal<>();

	/**
	 * 以cmd.getInstId()为键保存命令对象。
	 */
	public static void setActionCmd(ActionCmd cmd) {
		// A later command for the same instance id replaces the earlier one; a null instance id is
		// a valid HashMap key.
		ACTION_CMDS.get().put(cmd.getInstId(), cmd);
	}

	/**
	 * 取保存的命令对象（同一对象），无则为null。
	 */
	public static ActionCmd getActionCmd(String instId) {
		return ACTION_CMDS.get().get(instId);
	}

	/**
	 * 按任务的平台实例ID缓存本次动作产生的任务。
	 */
	public static void addTask(IBpmTask task) {
		// LinkedHashSet keeps the order tasks were added in and ignores a task already present, as
		// judged by its equals.
		TASKS.get().computeIfAbsent(task.getProcInstId(), k -> new LinkedHashSet<>()).add(task);
	}

	/**
	 * 本次动作中实例产生的任务，无则为null。
	 */
	public static Set<IBpmTask> getByInstId(String instId) {
		return TASKS.get().get(instId);
	}

	public static void clearTaskByInstId(String instId) {
		TASKS.get().remove(instId);
	}

	/**
	 * 调用活动交给子流程启动的通讯变量，没有正在启动的子流程时为null。
	 */
	public static Map<String, Object> getCommuVars() {
		return COMMU_VARS.get();
	}

	public static void setCommuVars(Map<String, Object> vars) {
		COMMU_VARS.set(vars);
	}

	public static void cleanCommuVars() {
		COMMU_VARS.remove();
	}

	/**
	 * 清除当前线程的全部上下文（命令、任务、通讯变量和ContextVariableUtil的变量）。
	 */
	public static void clean() {
		ACTION_CMDS.remove();
		TASKS.remove();
		COMMU_VARS.remove();
		ContextVariableUtil.INSTANCE.clean();
	}
}
