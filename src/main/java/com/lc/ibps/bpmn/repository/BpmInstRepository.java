package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;

/**
 *
 * <pre>
 * 描述：流程实例信息表 处理接口
 * </pre>
 *
 */
public interface BpmInstRepository  extends IRepository<String, BpmInstPo, BpmInst> {

    /**
     * Builds the subject from the definition, the start command and the instance record, and
     * returns it as a String.
     */
    public String getSubject(IBpmProcDefine<IBpmProcExtendDefine> procDefine, ProcInstCmd procInstCmd, BpmInstPo inst);
    
	/**
	 * 根据流程实例ID获取流程实例信息
	 * @param instId
	 * @return
	 */
	public BpmInstPo getByInstId(String instId);

	/**
	 * 取得流程实例
	 * @param id
	 * @return
	 */
	public BpmInstPo getBpmInstById(String id);

    /**
     * 根据主键获取流程历史
     * @param id
     */
	public BpmInstPo getHistoryById(String id);

	/**
     * 根据流程实例获取流程历史
     * @param instId
     */
	public BpmInstPo getHistoryByInstId(String instId);

	/**
     * 根据用户查询流程实例（流程运行实例）
     * @param userId
     * @return
     */
	public List<BpmInstPo> findByUserId(String userId);

	/**
	 * 根据用户查询流程实例(我请求)
	 * @param userId
	 * @param page
	 * @return
	 */
	public List<BpmInstPo> queryByUserId(String userId, Page page);

	/**
	 * 根据用户查询流程实例(我请求)
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	public List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter);

	/**
     * 根据用户和用户组集合查询流程实例（流程运行实例）
     * @param userId
     * @return
     */
	public List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupIds);

	/**
	 * 根据用户和用户组集合查询流程实例(我请求)
	 * @param userId
	 * @param groupIds
	 * @param page
	 * @return
	 */
	public List<BpmInstPo> queryByUserIdGroupList(String userId,List<String> groupIds, Page page);

	/**
	 * 根据用户和用户组集合查询流程实例(我请求)
	 * @param userId
	 * @param groupIds
	 * @param queryFilter
	 * @return
	 */
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupIds, QueryFilter queryFilter);

	/**
	 * 抄送实例+会签实例
	 * @param userId
	 * @return
	 */
	public List<BpmInstPo> findByAttendUserId(String userId);

	/**
	 * 抄送实例+会签实例(我的抄送)
	 * @param userId
	 * @param page
	 * @return
	 */
	public List<BpmInstPo> queryByAttendUserId(String userId, Page page);

	/**
	 * 抄送实例+会签实例(我的抄送)
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	public List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter);

	/**
	 * 根据编码获取流程实例（运行实例）
	 * @param bpmnDefKey
	 * @return
	 */
	public List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey);

	/**
	 * queryRequest, queryCompleted, queryDrafts and queryHandled all take the user ID first and
	 * the filter second.
	 */
	public List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter);

	/**
	 * Same argument shape as queryRequest.
	 */
	public List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter);

	/**
	 * Same argument shape as queryRequest.
	 */
	public List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter);

	/**
	 * Same argument shape as queryRequest; BpmApproveRepository.queryHandled takes only a filter.
	 */
	public List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter);

	/**
	 * 根据父流程实例ID获取流程实例列表
	 * @param parentInstId
	 * @param includeSelf
	 * @return
	 */
	List<BpmInstPo> findByParentId(String parentInstId, boolean includeSelf);

	/**
	 * 根据父流程实例ID获取流程实例ID列表
	 * @param parentInstId
	 * @param includeSelf
	 * @return
	 */
	List<String> findIdsByParentId(String parentInstId, boolean includeSelf);

	/**
	 * Argument order here is filter, then user ID and admin flag, which is the reverse of
	 * queryRequest.
	 */
	List<BpmInstPo> query(QueryFilter queryFilter, String userId, boolean isAdmin);

	/**
	 * Statistics form of query, with the same arguments but returning RunningStatVO rows.
	 */
	List<RunningStatVO> queryRunningStat(QueryFilter queryFilter, String userId, boolean isAdmin);

	/**
	 * Only a String-returning form exists here; BpmDefineRepository also has a void overload with
	 * isAdmin.
	 */
	String cannotDelete(QueryFilter queryFilter, String userId, String... ids);

	/**
	 * 获取当前流程顶级流程的实例
	 * @param instId
	 * @return
	 */
	IBpmProcInst getTopBpmProcInst(String instId);

	/**
	 * 获取当前流程顶级流程的实例
	 * @param procInst
	 * @return
	 */
	IBpmProcInst getTopBpmProcInst(IBpmProcInst procInst);

	/**
	 * 根据流程定义ID获取流程实例
	 * @param defId
	 * @return
	 */
	List<BpmInstPo> findByDefId(String defId);
	
	/**
	 * Returns the IBpmProcInst interface rather than BpmInstPo.
	 */
	IBpmProcInst getHistoryByBizKey(String bizKey);
	
	/**
	 * 根据bizKey获取流程实例信息
	 * @param bizKey
	 * @return
	 */
	IBpmProcInst getInfoByBizKey(String bizKey);

	/**
	 * Same user-first argument shape as queryHandled.
	 */
	List<BpmInstPo> queryEndHandled(String userId, QueryFilter queryFilter);

	
	/**
	 * 根据流程Key 业务Key去获取流程实例对象
	 *
	 * @param defKey
	 * @param bizKey
	 * @return
	 */
	IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey);
	
	/**
	 * 抄送给我已办
	 * @param userId
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter);
	
	/**
	 * 所有流程查询
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstPo> queryAllHandled(QueryFilter queryFilter);
	
	/**
	 * 根据实例ID来筛选出存活的实例ID的列表
	 * @param instIds
	 * @return
	 */
	public List<String> findInstIdsByIds(List<String> instIds);
	
	/**
	 *
	 * 根据流程定义和是否正式获取流程实例
	 * @param defKey
	 * @return
	 */
	List<BpmInstPo> findByDefKeyFormal(String defKey,String formal);

	/**
	 * List form of findByDefId, for several definition IDs in one call.
	 */
	List<BpmInstPo> findByDefId(List<String> defIds);
}
