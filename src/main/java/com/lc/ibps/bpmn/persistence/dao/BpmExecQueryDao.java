package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

/**
 * <pre>
 * 描述：流程执行路径 查询Dao接口
 * </pre>
 */
public interface BpmExecQueryDao extends IQueryDao<String, BpmExecPo> {

	/**
	 * 执行计数语句，参数为流程实例ID。
	 */
	Integer countByKey(String key, String procInstId);

	/**
	 * 流程实例指定节点的执行记录（status为null时不限状态），最新的在前。
	 */
	List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status);

	/**
	 * 流程实例指定状态的执行记录，最新的在前。
	 */
	List<BpmExecPo> findByInstStatus(String procInstId, Short status);

	/**
	 * 以execId为来源的后续执行记录。
	 */
	List<BpmExecPo> findByPId(String execId);

	/**
	 * 属于上级流程实例（父实例ID不为"0"）的执行记录。
	 */
	List<BpmExecPo> findByInstNotZero(String procInstId);

	/**
	 * 任务的执行记录（status为null时不限状态）。
	 */
	BpmExecPo getByTaskId(String taskId, Short status);

	/**
	 * 流程实例的第一个执行记录（来源为"0"）。
	 */
	BpmExecPo getInit(String instId);
}
