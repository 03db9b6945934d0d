package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

/**
 * <pre>
 * 描述：任务催办记录 仓库接口
 * </pre>
 */
public interface BpmTaskReminderRecRepository extends IRepository<String, BpmTaskReminderRecPo, BpmTaskReminderRec> {

	/**
	 * 用户在任务上指定类型的催办次数。
	 */
	int getAmountByUserTaskId(String taskId, String userId, int remindType);

	/**
	 * 任务指定类型的催办次数。
	 */
	int getAmountByTaskId(String taskId, Short remindType);

	/**
	 * 用户在任务上的最后一次催办记录。
	 */
	BpmTaskReminderRecPo getLastReminderRec(String bpmTaskId, String userId);
}
