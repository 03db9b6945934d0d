package com.lc.ibps.bpmn.api.service;

/**
 * 任务管理服务。
 */
public interface BpmTaskManagerService {

	/**
	 * 按任务（ID以逗号分隔）人工终止流程。
	 */
	void endProcessByTaskIds(String taskIds, String messageType, String cause, String curUser) throws Exception;

	/**
	 * 锁定任务。
	 */
	void lock(String userId, String taskId);

	/**
	 * 解锁任务。
	 */
	void unlock(String userId, Boolean isSuper, String taskId);

	/**
	 * 挂起任务所在的流程实例。
	 */
	void suspendProcess(String taskId);

	/**
	 * 恢复任务所在的流程实例。
	 */
	void recoverProcess(String taskId);
}
