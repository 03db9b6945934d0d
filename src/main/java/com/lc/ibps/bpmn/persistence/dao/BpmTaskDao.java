package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务dao接口
 * </pre>
 */
public interface BpmTaskDao extends IDao<String,BpmTaskPo>{

	/**
	 * 根据任务id，删除任务。
	 * @param taskId
	 */
	void delByTask(String taskId);
	
	/**
	 * 根据实例ID，删除任务。
	 * @param instIds
	 */
	void delByInst(List<String> instIds);
	
	/**
	 * 根据父任务ID，删除任务。
	 * @param parentId
	 */
	void delByParent(String parentId);
	
	/**
	 * 根据taskId，执行任务锁定或者解锁
	 * @param taskId
	 * @param lockUser
	 * @param lockStatus
	 */
	void lock(String taskId, String lockUser, int lockStatus);
	
	/**
	 * 调整会签任务中的拒绝数量。
	 * @param executionId
	 */
	void multipleInstancesRejectAdjust(String executionId);
	
	/**
	 * 根据实例ID，更新任务的暂停状态。
	 * @param instId
	 * @param suspendState
	 */
	void updateSuspendState(String instId, int suspendState);
	
	/**
	 * 更新任务的分类。
	 * @param typeId
	 * @param defIds
	 */
	void updateTypeIdByDefId(String typeId, List<String> defIds);	
}
