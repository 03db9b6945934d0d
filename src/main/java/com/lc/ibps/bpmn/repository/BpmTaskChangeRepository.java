package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.List;
import java.util.Map;

/**
 *
 * <pre>
 * 描述：流程任务待办登记表 处理接口
 * </pre>
 *
 */
public interface BpmTaskChangeRepository extends IRepository<String, BpmTaskChangePo, BpmTaskChange>{
	
	/**
	 * Single-record load by ID; the other finders here take task, user or instance IDs instead.
	 */
	BpmTaskChangePo loadCascade(String id);
	
	/**
	 * 获取待办转审的状态
	 * @param taskId
	 * @param currentUserId
	 * @param changeStatus
	 * @return
	 */
	String getStatus(String taskId, String currentUserId, String changeStatus);

	/**
	 * 根据任务ID和用户ID查找对应的待办登记。只返回已办理的数据。
	 * 
	 * @param taskId
	 * @param changeStatus
	 * @return
	 */
	List<Map<String, String>> findUserByTask(String taskId, String changeStatus);

	/**
	 * 根据任务ID和用户ID查找对应的待办登记。只返回已办理的数据。
	 * 
	 * @param taskId
	 * @param changeStatus
	 * @return
	 */
	List<BpmTaskChangePo> findByTask(String taskId, String changeStatus);
	
	/**
	 * 根据实例ID获取待办跟踪的数据
	 * @param instIds
	 * @return
	 */
	List<BpmTaskChangePo> findByInst(List<String> instIds);
}
