package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import java.util.List;
import java.util.Map;

/**
 * 任务办理服务。
 */
public interface BpmTaskActionService {

	/**
	 * 办理任务。
	 */
	boolean finishTask(TaskFinishCmd taskCmd);

	/**
	 * 批量办理任务（命令中的任务ID以逗号分隔）。
	 */
	void finishTasks(TaskFinishCmd taskCmd);

	/**
	 * 按引擎任务创建任务记录。
	 */
	void create(BpmDelegateTask delegateTask);

	/**
	 * 删除任务记录。
	 */
	void remove(String taskId);

	/**
	 * 委托任务给一个用户。
	 */
	void delegate(String taskId, String toUser, String notifyType, String opinion, String curUser) throws Exception;

	/**
	 * 委托任务给多个用户。
	 */
	@SuppressWarnings("rawtypes")
	void delegateMore(String taskId, List<Map> userIds, String notifyType, String opinion, Map<?, ?> curUser)
			throws Exception;
}
