package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

/**
 * <pre>
 * 描述：任务转办/代理 查询Dao接口
 * </pre>
 */
public interface BpmTaskChangeQueryDao extends IQueryDao<String, BpmTaskChangePo> {

	/**
	 * 用户在该任务上指定状态的转办记录的状态（无记录时为null）。
	 */
	Object getStatus(String taskId, String userId, String status);
}
