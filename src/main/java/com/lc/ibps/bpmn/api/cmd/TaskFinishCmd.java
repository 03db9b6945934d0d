/*
 * Command for completing an engine task: the task, the action and its status key, the opinion, and
 * whether it is an intervention.
 */
package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.bpmn.api.constant.ActionType;

/**
 * 办理任务的命令。
 */
public interface TaskFinishCmd extends ActionCmd {

	/**
	 * 引擎任务ID。
	 */
	String getTaskId();

	/**
	 * 动作名，同时作为审批状态的key（如agree、oppose）。
	 */
	String getActionName();

	ActionType getActionType();

	String getApprovalOpinion();

	/**
	 * 当前用户不是任务的候选人时为true（干预办理）。
	 */
	boolean isInterpose();
}
