/*
 * Repository for flows triggered from a process definition, queried by definition or by definition
 * and node.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

/**
 * <pre>
 * 描述：触发流程 仓库接口
 * </pre>
 */
public interface BpmTrigerFlowRepository extends IRepository<String, BpmTrigerFlowPo, BpmTrigerFlow> {

	/**
	 * Returns every triggered flow of the definition regardless of node.
	 */
	List<BpmTrigerFlowPo> findByDefId(String defId);

	/**
	 * 节点为空时取该定义的全部触发流程。
	 */
	List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId);
}
