package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：任务查询dao接口
 * </pre>
 */
public interface BpmTaskQueryDao extends IQueryDao<String,BpmTaskPo> {

	/**
	 * 根据关联任务ID获取任务。
	 * @param relateTaskId
	 * @return
	 */
	BpmTaskPo getByRelateTask(String relateTaskId);

	/**
	 * 根据创建人和类型查询任务列表。
	 * @param userId
	 * @param groupMap
	 * @return
	 */
	List<BpmTaskPo> findByUser(String userId, Map<String, String> groupMap);

	/**
	 * 根据创建人和类型查询任务列表。
	 * @param userId
	 * @param groupMap
	 * @param page
	 * @return
	 */
	List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, Page page);
	
	/**
	 * 根据创建人和类型查询任务列表。
	 * @param userId
	 * @param groupMap
	 * @param queryFilter
	 * @return
	 */
	List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter);
	
	/**
	 * 查询流程待办的统计。
	 * @param params
	 * @return
	 */
	List<PandingStatVO> queryPendingStat(Map<String, Object> params);
	
	/**
	 * 根据实例ID和节点ID查询任务，包含历史。
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	List<BpmTaskPo> findByInstAndNode(String instId, String nodeId);
	
	/**
	 * 根据实例和用户ID，查询待办任务。
	 * @param instId
	 * @param userId
	 * @return
	 */
	List<BpmTaskPo> findByInstUser(String instId, String userId);
	
	/**
	 * 根据实例和用户ID，身份列表，查询待办任务。
	 * @param instId
	 * @param userId
	 * @param identityList
	 * @return
	 */
	List<BpmTaskPo> findByInstUserGroup(String instId,  String userId, List<BpmIdentity> identityList);

	/**
	 * 根据parentId,查询任务。
	 * @param parentId
	 * @return
	 */
	List<BpmTaskPo> findByParent(String parentId);
	
	/**
	 * 根据流程实例IDs，查询任务列表。
	 * @param instIds
	 * @return
	 */
	List<BpmTaskPo> findByInst(List<String> instIds);

	/**
	 * 查找需要发出催办的任务
	 * @return
	 */
	List<BpmTaskPo> findReminderTask();
	
	
	/**
	 * 根据流程实例Id查询任务列表。
	 * @param instId
	 * @return
	 */
	List<BpmTaskPo> findByInstId(String instId);
}
