package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

/**
 * <pre>
 * 描述：流程执行路径 Dao接口
 * </pre>
 */
public interface BpmExecDao extends IDao<String, BpmExecPo> {

	/**
	 * 按ID列表删除执行记录及以其为目标的连线。
	 */
	void removeByIds(List<String> ids);

	/**
	 * 将流程实例指定节点的执行记录置为指定状态。
	 */
	void cancelExec(String instId, String nodeId, Short execStatus);
}
