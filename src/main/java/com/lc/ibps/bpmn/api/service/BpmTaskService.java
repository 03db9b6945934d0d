package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

import java.util.List;
import java.util.Map;

/**
 * 流程任务服务。
 */
public interface BpmTaskService {

	/**
	 * 按任务ID取任务。
	 */
	IBpmTask getByTaskId(String taskId);

	/**
	 * 任务的执行用户（{id,type}）；组织、角色等展开为用户。
	 */
	List<Map<String, String>> getUserByTask(String taskId);

	/**
	 * 任务的候选执行人。
	 */
	List<BpmIdentity> getTaskAssginer(String taskId);
}
