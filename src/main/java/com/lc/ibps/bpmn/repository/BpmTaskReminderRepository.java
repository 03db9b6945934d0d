/*
 * Repository for reminder settings on task nodes. Besides storage, it orders node lists for
 * display, resolves the time a reminder counts from, and lists the users to remind for a task.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 * 描述：任务节点催办设置 仓库接口
 * </pre>
 */
public interface BpmTaskReminderRepository extends IRepository<String, BpmTaskReminderPo, BpmTaskReminder> {

	/**
	 * 只留开始节点与用户任务节点，当前节点排在最前。
	 */
	List<IBpmNodeDefine> wrapNodeForCurFirst(List<IBpmNodeDefine> bpmNodeDefs, String curNodeId);

	/**
	 * 节点为空时取该定义的全部催办设置。
	 */
	List<BpmTaskReminderPo> findByDefIdAndNodeId(String procDefId, String nodeId);

	/**
	 * 相对节点最后一次审批的创建（create）或完成时间。
	 */
	Date getRelStartTime(String procInstId, String relNodeId, String relNodeEvent);

	/**
	 * 需要催办的用户ID。
	 */
	Set<String> findUserSetByTask(BpmTaskPo task);

	/**
	 * Takes no node argument and returns the definition's reminder settings without any node
	 * filter.
	 */
	List<BpmTaskReminderPo> findByDefId(String defId);
}
