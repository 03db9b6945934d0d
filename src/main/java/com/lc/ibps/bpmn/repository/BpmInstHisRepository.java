package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

/**
 *
 * <pre>
 * 描述：流程实例历史表 处理接口
 * </pre>
 *
 */
public interface BpmInstHisRepository extends IRepository<String, BpmInstHisPo,BpmInstHis>{
	
	/**
	 * 根据流程实例ID获取流程定义ID
	 * @param instId
	 * @return
	 */
	String getDefIdByInst(String instId, boolean isEnd);

	/**
	 * 获取当前流程顶级流程的实例
	 * @param instId
	 * @return
	 */
	IBpmProcInst getTopBpmProcInst(String instId);

	/**
	 * 根据父流程实例ID获取流程实例列表
	 * @param parentInstId
	 * @param includeSelf
	 * @return
	 */
	List<BpmInstHisPo> findByParentId(String parentInstId, boolean includeSelf);

	/**
	 * 根据父流程实例ID获取流程实例ID列表
	 * @param parentInstId
	 * @param includeSelf
	 * @return
	 */
	List<String> findIdsByParentId(String parentInstId, boolean includeSelf);

	/**
	 * 我的只读流程查询
	 * @param queryFilter
	 * @param userId
	 * @return
	 */
	List<EndStatVO> queryEndStat(QueryFilter queryFilter, String userId, boolean isAdmin);
	
	/**
	 * 租户实例查询（经办，已办，抄送）
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstHisPo> queryInstHis(QueryFilter queryFilter);

	/**
	 * 根据流程定义ID获取流程实例
	 * @param defId
	 * @return
	 */
	List<BpmInstHisPo> findByDefId(String defId);
	
	/**
	 * List form of findByDefId, for several definition IDs in one call.
	 */
	List<BpmInstHisPo> findByDefId(List<String> defIds);

	/**
	 *
	 * 根据流程定义和是否正式获取流程实例
	 * @param defKey
	 * @return
	 */
	List<BpmInstHisPo> findByDefKeyFormal(String defKey,String formal);
	
	/**
	 * Returns one history record for an instance ID, not a list.
	 */
	BpmInstHisPo getByInstId(String id);
	
	/**
	 * Returns one record, so a business key can yield at most one history instance here.
	 */
	BpmInstHisPo getByBizKey(String bizKey);
}
