package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

/**
 * <pre>
 * 描述：会签投票 查询Dao接口
 * </pre>
 */
public interface BpmTaskSignQueryDao extends IQueryDao<String, BpmTaskSignPo> {

	/**
	 * 流程实例节点某批次的最大序号。
	 */
	Integer getMaxByInstNode(String instId, String nodeId, String batch);

	/**
	 * 任务是否有会签投票记录。
	 */
	boolean isSign(String taskId);
}
