package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

/**
 * <pre>
 * 描述：任务候选人 仓库接口
 * </pre>
 */
public interface BpmTaskAssignRepository extends IRepository<String, BpmTaskAssignPo, BpmTaskAssign> {

	/**
	 * 任务的候选人记录。
	 */
	List<BpmTaskAssignPo> getByTask(String taskId);

	/**
	 * 任务指定执行人、类型的候选人记录。
	 */
	BpmTaskAssignPo getByTaskExeType(String taskId, String executorId, String type);

	/**
	 * 流程实例列表的候选人记录。
	 */
	List<BpmTaskAssignPo> getByInst(List<String> instList);

	/**
	 * 满足条件的全部候选执行人ID。
	 */
	List<String> queryALLExecutor(QueryFilter queryFilter);

	/**
	 * 以该组为候选的记录数。
	 */
	Integer countGroup(String groupId);
}
