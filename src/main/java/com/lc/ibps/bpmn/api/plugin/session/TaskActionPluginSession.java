/*
 * Immutable holder handed to task action handlers, keeping the engine task and finish command by
 * reference; handlers must allow for a null engine task; BpmPluginSessionFactory builds it.
 */
package com.lc.ibps.bpmn.api.plugin.session;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 任务动作的会话：办理的引擎任务（可为空）和办理命令。
 */
public class TaskActionPluginSession {

	private final BpmDelegateTask bpmDelegateTask;
	private final TaskFinishCmd taskFinishCmd;

	public TaskActionPluginSession(BpmDelegateTask bpmDelegateTask, TaskFinishCmd taskFinishCmd) {
		this.bpmDelegateTask = bpmDelegateTask;
		this.taskFinishCmd = taskFinishCmd;
	}

	public BpmDelegateTask getBpmDelegateTask() {
		return bpmDelegateTask;
	}

	public TaskFinishCmd getTaskFinishCmd() {
		return taskFinishCmd;
	}
}
