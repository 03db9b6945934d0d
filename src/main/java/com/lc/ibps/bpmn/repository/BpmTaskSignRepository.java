package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

/**
 *
 * <pre>
 * 描述：任务签收数据处理接口
 * </pre>
 *
 */
public interface BpmTaskSignRepository extends IRepository<String, BpmTaskSignPo, BpmTaskSign>{
	
	/**
	 * 根据任务和执行人获取对应的执行信息
	 * @param task
	 * @param identity
	 * @return
	 */
	BpmTaskSignPo getSignData(IBpmTask task, BpmIdentity identity);

	/**
	 * 获取某个实例，某个节点最后一个投票结果数据
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	BpmTaskSignPo getLastResult(String instId, String nodeId);
	
	/**
	 * Returns every matching vote record as a list, while getLastResult returns only one.
	 */
	public List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId, String batch);

	/**
	 * 根据流程实例ID获取流程节点信息
	 * @param instId
	 * @param nodeId
	 * @param idx
	 * @param batch
	 * @return
	 */
	BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer idx,String batch);

	/**
	 * 根据流程实例ID获取节点的最大索引
	 * @param instId
	 * @param nodeId
	 * @param batch
	 * @return
	 */
	Integer getMaxByInstNode(String instId, String nodeId, String batch);

	/**
	 * 获取最后一次执行者的投票结果
	 * @param instId			流程实例ID
	 * @param nodeId			节点ID
	 * @param batch			批次
	 * @return
	 */
	BpmTaskSignPo getLastResult(String instId, String nodeId, String batch);
	
	/**
	 * 根据任务ID以及排序idx来获取任务签收数据
	 * @param taskId
	 * @param idx
	 * @return
	 */
	BpmTaskSignPo getByTaskId(String taskId, Integer idx);
	
	/**
	 * 根据任务Id获取对应的任务签收的数据
	 * @param taskId
	 * @param currentUserId
	 * @return
	 */
	BpmTaskSignPo getByTaskId(String taskId, String currentUserId);
	
	/**
	 * All sign records of one batch; getByBatchIdx picks a single record by index.
	 */
	List<BpmTaskSignPo> findByBatch(String batch);
	
	/**
	 * List form by task ID; both getByTaskId overloads narrow this to one record by idx or by
	 * user.
	 */
	List<BpmTaskSignPo> findByTaskId(String taskId);
	
	/**
	 * 根据实例ID查询任务签收信息
	 * @param instId
	 * @return
	 */
	List<BpmTaskSignPo> findByInstId(List<String> instId);
	
	/**
	 * 根据批次号获取指定索引的任务签收数据
	 * @param batch
	 * @param idx
	 * @return
	 */
	BpmTaskSignPo getByBatchIdx(String batch,Integer idx);
	
	/**
	 * Needs only the task ID, with no user, unlike getByTaskId(taskId, currentUserId).
	 */
	boolean isSign(String taskId);

}
