package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程实例查询dao接口
 * </pre>
 */
public interface BpmInstQueryDao extends IQueryDao<String,BpmInstPo>{
	
	/**
	 * 根据实例Id查询数据。
	 * <pre>
	 * 包含历史数据
	 * </pre>
	 * @param id
	 * @return
	 */
	BpmInstPo getHistoryById(String id);
	
	/**
	 * 根据实例Id查询数据。
	 * <pre>
	 * 包含历史数据
	 * </pre>
	 * @param instId
	 * @return
	 */
	BpmInstPo getHistoryByInstId(String instId);
	
	/**
	 * 根据instId查询数据。
	 * @param instId
	 * @return
	 */
	BpmInstPo getByInstId(String instId);
	
	/**
	 * 根据用户查找自己起草的流程实例。
	 * @param createBy
	 * @return
	 */
	List<BpmInstPo> findByUserId(String createBy);

	/**
	 * 根据用户查找自己起草的流程实例。
	 * @param createBy
	 * @param page
	 * @return
	 */
	List<BpmInstPo> queryByUserId(String createBy, Page page);

	/**
	 * Same lookup as the paged overload, with paging and extra conditions carried by the query
	 * filter.
	 */
	List<BpmInstPo> queryByUserId(String createBy, QueryFilter queryFilter);

	/**
	 * Finds instances the user drafted, narrowed by the given organization list, with no paging.
	 */
	List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupList);

	/**
	 * 根据用户查找自己起草的流程实例。
	 * @param createBy
	 * @param groupList	组织列表
	 * @param page
	 */
	List<BpmInstPo> queryByUserIdGroupList(String createBy, List<String> groupList, Page page);

	/**
	 * 根据用户查找自己起草的流程实例。
	 * @param createBy
	 * @param groupList	组织列表
	 * @param queryFilter
	 */
	List<BpmInstPo> queryByUserIdGroupList(String createBy, List<String>  groupList, QueryFilter queryFilter);
	
	/**
	 * 根据用户查找相关的流程实例。
	 * @param userId
	 * @return
	 */
	List<BpmInstPo> findByAttendUserId(String userId);	
	
	/**
	 * 根据用户查找相关的流程实例。
	 * @param userId
	 * @param page
	 * @return
	 */
	List<BpmInstPo> queryByAttendUserId(String userId, Page page);
	
	/**
	 * 根据Ids查询instId列表。
	 * @param ids
	 * @return
	 */
	List<String> findInstIdsByIds(List<String> ids);
	
	/**
	 * 根据bpmnDefKey，列出流程实例，包含历史。
	 * @param bpmnDefKey
	 * @return
	 */
	List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey);

	/**
	 * 根据用户查找相关的流程实例。
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter);

	/**
	 * 查询"我的请求"。
	 * @param userId
	 * @param queryFilter
	 */
	List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter);
	
	/**
	 * 查询"我的请求"。
	 * @param params
	 * @param page
	 */
	List<BpmInstPo> queryRequest(Map<String, String> params, Page page);
	
	/**
	 * 查询请求已完成
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter);
	
	/**
	 * 草稿箱查询 
	 * @param params
	 * @param page
	 * @return
	 */
	List<BpmInstPo> queryDrafts(Map<String, String> params, Page page);
	
	/**
	 * 草稿箱查询 
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter);
	
	/**
	 * 根据"我的经办"查询已办
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter);
	
	/**
	 * 根据"我的经办"查询已办
	 * @param params
	 * @param page
	 * @return
	 */
	List<BpmInstPo> queryHandled(Map<String, String> params, Page page);
	
	/**
	 * 查找已经完成的流程实例
	 * @param userId
	 * @return
	 */
	List<BpmInstPo> findCompleted(String userId);
	
	/**
	 * 根据"我的请求"查询已完成
	 * @param params
	 * @param page
	 * @return
	 */
	List<BpmInstPo> queryCompleted(Map<String, String> params, Page page);

	/**
	 * 根据流程定义key，和流程实例状态查询
	 * @param defKey
	 * @param status
	 * @return
	 */
	List<BpmInstPo> findByDefKeyFormal(String defKey, String status);

	/**
	 * 根据ParentId，查询流程实例
	 * @param parentId
	 * @return
	 */
	List<BpmInstPo> findByParentId(String parentId);
	
	/**
	 * 根据流程定义ID，查询流程实例信息
	 * @param defId
	 * @return
	 */
	List<BpmInstPo> findByDefId(String defId);

	/**
	 * 根据业务键，查询特定的流程实例。
	 * @param entityId
	 * @return
	 */
	BpmInstPo getInfoByBizKey(String entityId);

	/**
	 * 根据业务键，查询历史的流程实例。
	 * @param entityId
	 * @return
	 */
	BpmInstPo getHistoryByBizKey(String entityId);
	
	/**
	 * 查询结束节点中的已办
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryEndHandled(String userId, QueryFilter queryFilter);

	/**
	 * 查询流程运行中的统计。
	 * @param queryFilter
	 */
	List<RunningStatVO> queryRunningStat(QueryFilter queryFilter);
	
	/**
	 * 根据流程定义Key，业务键，查询一个流程实例。
	 * @param defKey
	 * @param bizKey
	 * @return
	 */
	IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey);

	/**
	 * 根据流程定义Key，业务键，查询流程实例。
	 * @param defKey
	 * @param bizKey
	 * @return
	 */
	List<BpmInstPo> findByDefKeyBizKey(String defKey, String bizKey);

	/**
	 * 查询已撤回
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter);

	/**
	 * 查询所有已办
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryAllHandled(QueryFilter queryFilter);
}
