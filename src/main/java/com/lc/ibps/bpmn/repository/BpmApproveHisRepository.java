package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 *
 * <pre>
 * 描述：流程历史审批意见表 处理接口
 * </pre>
 *
 */
public interface BpmApproveHisRepository extends IRepository<String, BpmApprovePo, BpmApprove> {

	/**
	 * 获得审批意见记录列表
	 * @param instId
	 * @return
	 */
	List<BpmApprovePo> queryHistorys(String instId);

	/**
	 * 取得流程在某节点审批意见记录。
	 * @param instId
	 * @param sort
	 * @return
	 */
	List<BpmApprovePo> queryHistorys(String instId, String sort);

	/**
	 * Same parameters as findByInstNodeId in BpmApproveRepository, but on the history approval
	 * table that this interface serves.
	 */
	List<BpmApprovePo> findHisByInstNodeId(String instId, String nodeId, boolean isAuditorNull);

	/**
	 * 获得父级流程审批意见在某节点上的审批意见
	 * @param pinstId
	 * @param defId
	 * @return
	 */
	List<BpmApprovePo> findHisByPinstDefId(String pinstId, String defId);
}
