/*
 * Template for task action handlers. execute runs the subclass's pre-processing, then, if
 * isNeedCompleteTask says so, completes the engine task using the command's variables and
 * destination. It then runs post-processing with the command's current user and returns true.
 * Subclasses supply the hooks and the action type they handle.
 */
package com.lc.ibps.bpmn.handler.userTask;

import javax.annotation.Resource;

import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.ITaskActionHandler;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * 任务动作执行器的模板：前置处理 → （需要时）以命令的变量完成引擎任务，命令指定了目标节点时跳转到该节点 → 后置处理。
 */
public abstract class AbstractTaskActionHandler implements ITaskActionHandler {

	@Resource
	private NatTaskService natTaskService;

	@Override
	public boolean execute(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
		TaskFinishCmd cmd = pluginSession.getTaskFinishCmd();
		// Pre-processing runs before the engine call, so anything it writes is in place when the
		// task completes; an exception here stops the steps after it.
		preActionHandler(pluginSession, def);
		if (isNeedCompleteTask()) {
			// The cast requires the session's TaskFinishCmd to be a BaseActionCmd; any other
			// implementation throws ClassCastException.
			natTaskService.completeTask(cmd.getTaskId(), ((BaseActionCmd) cmd).getVariables(), cmd.getDestination());
		}
		// Post-processing runs whether or not the engine task was completed.
		afterActionHandler(pluginSession, def, cmd.getCurUser());
		// The result is always true; failures surface only as exceptions.
		return true;
	}

	/**
	 * 是否需要完成引擎任务。
	 */
	public abstract boolean isNeedCompleteTask();

	/**
	 * 完成任务前的处理。
	 */
	public abstract void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def);

	/**
	 * 完成任务后的处理。
	 */
	public abstract void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser);

	/**
	 * 执行器处理的动作类型。
	 */
	public abstract ActionType getActionType();
}
