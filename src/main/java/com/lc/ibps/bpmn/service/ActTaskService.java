package com.lc.ibps.bpmn.service;

import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

/**
 * 引擎任务操作：为并行会签补签人员增加一个会签实例。
 */
public interface ActTaskService {

	/**
	 * 在任务所在的并行多实例下新建一个并发执行和一个给用户的任务，并复制平台任务。
	 *
	 * @param taskId 被补签的任务ID（平台任务ID与引擎任务ID相同）
	 * @param userId 补签用户ID
	 * @return 新的引擎任务
	 */
	ActTaskPo createTask(String taskId, String userId);
}
