package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 * <pre>
 * 描述：流程审批意见 查询Dao接口
 * </pre>
 */
public interface BpmApproveQueryDao extends IQueryDao<String, BpmApprovePo> {

	/**
	 * 流程实例的上级实例ID（无审批记录时为null）。
	 */
	String getSupInstByInstId(String instId);

	/**
	 * 上级实例为supInstId的流程实例ID列表。
	 */
	List<String> getBySupInstId(String supInstId);
}
