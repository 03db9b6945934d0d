package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.util.List;
import java.util.Map;

/**
 *
 * <pre>
 * 描述：流程人员任务表 处理接口
 * </pre>
 *
 */
public interface BpmTaskRepository extends IRepository<String, BpmTaskPo, BpmTask> {
	/**
	 * 根据关联任务ID查询任务
	 *
	 * @param relateTaskId		关联任务ID
	 * @return 流程执行人任务
	 */
	BpmTaskPo getByRelateTask(String relateTaskId);
	
	/**
	 * 获取某人的代办任务列表
	 * 
	 * @param userId  用户ID
	 * @param param  过滤参数。如：根据某个属性过滤
	 * 
	 * <pre>
	 * param中包含userId属性时，会以param中的userId为主。
	 * </pre>
	 * 
	 * @return  代办任务
	 */
	public List<BpmTaskPo> findByUser(String userId,Map<String,String> param);
	
	/**
	 * 获取某人的代办任务列表(分页查询)
	 * 
	 * @param userId  用户ID
	 * @param params  过滤参数。如：根据某个属性过滤
	 * <pre>
	 * param中包含userId属性时，会以param中的userId为主。
	 * </pre>
	 * @param page  分页对象。 
	 * @return  代办任务
	 */
	public List<BpmTaskPo> queryByUser(String userId,Map<String,String> params,Page page);
	
	/**
	 * 获取某人的代办任务列表(分页查询)
	 * 
	 * @param userId  用户ID
	 * @param params  过滤参数。如：根据某个属性过滤
	 * <pre>
	 * param中包含userId属性时，会以param中的userId为主。
	 * </pre>
	 * @param queryFilter  查询条件。 
	 * @return  代办任务
	 */ 
	public List<BpmTaskPo> queryByUser(String userId,Map<String,String> params,QueryFilter queryFilter);
	
	/**
	 * Same three arguments as queryByUser, but returns PandingStatVO rows instead of tasks.
	 */
	public List<PandingStatVO> queryPendingStat(String userId,Map<String,String> params,QueryFilter queryFilter);
	
	/**
	 * 获得流程实例某个节点的任务列表
	 * 
	 * @param instId  流程实例ID
	 * @param nodeId  节点ID
	 * @return  任务列表
	 */
	List<BpmTaskPo> findByInstAndNode(String instId, String nodeId);
	
	/**
	 * 获取某人这个实例的任务列表
	 * 
	 * @param instId   流程实例ID
	 * @param userId  用户ID
	 * @return  任务列表
	 */
	List<BpmTaskPo> findByInstUser(String instId, String userId);
	
	/**
	 * 获取任务的执行者
	 * 
	 * @param taskId  任务ID
	 * @return 执行者列表
	 */
	List<BpmIdentity> findIdentitysByTask(String taskId);
	
	/**
	 * 查询候选人的待办
	 * @param taskId 任务ID
	 * @param userId 用户ID
	 * @return 是否是候选人的待办
	 */
	boolean isCandidate(String taskId, String userId);
	
	/**
	 * 根据流程实例ID获取已办任务列表根据流程实例ID
	 * @param instId		流程实例ID
	 * @param userId		执行人
	 * @param identities 			BpmIdentity身份列表
	 * @return
	 */
	List<BpmTaskPo> findByInstUserGroup(String instId, String userId, List<BpmIdentity> identities);

	/***
	 * 根据任务Pk， 取得子任务列表。
	 *
	 * @param taskId 父任务ID
	 * @return 取得子任务列表
	 */
	List<BpmTaskPo> findChildsByTask(String taskId);
	
	/**
	 * 待办任务查询
	 * @param queryFilter
	 * @param userId
	 * @param isAdmin
	 * @return
	 */
	List<BpmTaskPo> query(QueryFilter queryFilter, String userId, boolean isAdmin);
	
	/**
	 * The flags are Boolean objects, so null is a possible value apart from false. mapInstRights
	 * is keyed by String.
	 */
	List<BpmTaskPo> convertInfo(List<BpmTaskPo> pos, Boolean extendModel, Boolean convert, Map<String, AuthorizeRightVo> mapInstRights);
	
	/**
	 * Takes no arguments at all, so there is no user or filter scope.
	 */
	List<BpmTaskPo> findReminderTask();
	
	/**
	 * 根据实例ID获取任务列表
	 * @param instIds
	 * @return
	 */
	List<BpmTaskPo> findByInst(List<String> instIds);
	
	/**
	 * Returns a whole task record for the given id.
	 */
	BpmTaskPo getTaskId(String id);
	
	/**
	 * 根据实例ID获取任务列表
	 * @param instId
	 * @return
	 */
	List<BpmTaskPo> findByInstId(String instId);
	
	/**
	 * 判断草稿是否被锁定
	 * @param taskId
	 * @return
	 */
	String isLock(String taskId);

	/**
	 * User-specific form of isLock; both return a String, not a boolean.
	 */
	String isLockByUserId(String taskId, String userId);
	
	/**
	 * Returns every task that matches the given parentId value.
	 */
	List<BpmTaskPo> findByParent(String parentId);
	
	/**
	 * List form taking several definition IDs, like findByDefId in the instance repositories.
	 */
	List<BpmTaskPo> findByDefId(List<String> defIds);

}
