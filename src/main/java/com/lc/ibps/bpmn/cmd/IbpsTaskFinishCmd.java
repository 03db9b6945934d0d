/*
 * Mutable command describing how to finish one task, or several through the comma-separated
 * taskIds; it carries the action name, action type, approval opinion and the interpose and
 * super-user flags.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;

/**
 * 办理任务的命令；调用方在传递变量"bpmTask_"中放入要办理的任务（IBpmTask）。
 */
public class IbpsTaskFinishCmd extends BaseActionCmd implements TaskFinishCmd {

	/**
	 * taskId names a single task, while taskIds holds the comma-separated list used for batch
	 * finishing; both start null.
	 */
	private String taskId;
	private String taskIds;
	private String actionName;
	private ActionType actionType = ActionType.APPROVE;
	private String approvalOpinion;
	/**
	 * Both flags start false, so a command is neither interposed nor run as super user unless a
	 * caller sets them.
	 */
	private boolean interpose;
	private boolean superUser;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * 批量办理的任务ID，以逗号分隔。
	 */
	public String getTaskIds() {
		return taskIds;
	}

	public void setTaskIds(String taskIds) {
		this.taskIds = taskIds;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * 动作类型，默认为审批。
	 */
	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public String getApprovalOpinion() {
		return approvalOpinion;
	}

	public void setApprovalOpinion(String approvalOpinion) {
		this.approvalOpinion = approvalOpinion;
	}

	public boolean isInterpose() {
		return interpose;
	}

	public void setIsInterpose(boolean interpose) {
		this.interpose = interpose;
	}

	/**
	 * 超级用户办理时不检查任务锁定。
	 */
	public boolean isSuperUser() {
		return superUser;
	}

	public void setSuperUser(boolean superUser) {
		this.superUser = superUser;
	}
}
