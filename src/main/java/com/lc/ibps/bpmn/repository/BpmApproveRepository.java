package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 *
 * <pre>
 * 描述：流程审批意见表 处理接口
 * </pre>
 *
 */
public interface BpmApproveRepository extends IRepository<String, BpmApprovePo, BpmApprove> {

	/**
	 * 查询已办（已办链接）
	 * @param queryFilter
	 * @return
	 */
	List<BpmApprovePo> queryHandled(QueryFilter queryFilter);

    /**
	 * 根据任务ID和处理人获取有效的审批意见
	 * @param taskId
	 * @param status
	 */
	BpmApprovePo getByTaskId(String taskId, String status);

	/**
	 * 根据流程实例ID，取得该流程的审批意见。
	 *
	 * @param instId
	 * @return
	 */
	List<BpmApprovePo> getByInstId(String instId);

    /**
	 * 根据流程实例ID和当前用户，取得该流程的审批意见。
	 *
	 * @param instId
	 * @param sort
	 * @return
	 */
	List<BpmApprovePo> getByInstId(String instId, String sort);

	/**
	 * 根据流程实例取得表单意见。
	 *
	 * @param instId
	 * @return
	 */
	List<BpmApprovePo> getFormOpinionByInstId(String instId);

	/**
	 * 获取当前流程审批过的用户，包含子流程
	 * @param instId
	 * @return
	 */
	List<String> getListByInstId(String instId);

	/**
	 * 获取流程顶级流程实例id
	 * @param procInstId
	 * @return
	 */
	String getTopInstId(String procInstId);

    /**
	 * 获取指定节点的审批意见，包含子流程
	 * @param instId
	 * @param nodeId
	 */
	List<BpmApprovePo> getListByInstNodeId(String instId, String nodeId);

	/**
	 * 查找流程在某节点的审批意见。
	 *
	 * @param instId
	 * @param nodeId
	 * @param isAuditorNull
	 * @return
	 */
	List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean isAuditorNull);

	/**
	 * 获得父级流程审批意见在某节点上的审批意见
	 * @param pinstId
	 * @param defId
	 * @return
	 */
	List<BpmApprovePo> findByPinstDefId(String pinstId, String defId);
	/**
	 * 根据流程实例ID列表，取得该流程批量的审批意见。
	 *
	 * @param instIds
	 * @return
	 */
	List<BpmApprovePo> getByInstIdsAndWait(List<String> instIds);

	/**
	 * <pre>
	 * 查找流程某节点相关用户的审批意见，包括子流程审批数据。
	 * </pre>
	 *
	 * @param instId
	 * @param nodeId
	 * @param status
	 * @return
	 */
	List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, String status);
	
	/**
	 * <pre>
	 * 查找流程某节点用户的审批意见。
	 * </pre>
	 *
	 * @param instId
	 * @param nodeId
	 * @param taskId
	 * @return
	 */
	BpmApprovePo getByInstNodeId(String instId, String nodeId, String taskId);
}
