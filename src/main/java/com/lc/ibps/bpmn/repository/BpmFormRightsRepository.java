/*
 * Repository for form-permission records of a process definition, queried by definition alone, by
 * definition and node, or for a single rights type.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmFormRights;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;

import java.util.List;

/**
 * <pre>
 * 描述：表单权限 仓库接口
 * </pre>
 */
public interface BpmFormRightsRepository extends IRepository<String, BpmFormRightsPo, BpmFormRights> {

	/**
	 * 节点（为空时为流程级）某类型的表单权限，没有时为null。
	 */
	BpmFormRightsPo getByDefIdAndNodeIdAndRightsType(String procDefId, String nodeId, String rightsType);

	/**
	 * Returns every rights type for one node, unlike the single-record getter above.
	 */
	List<BpmFormRightsPo> findByDefIdAndNodeId(String procDefId, String nodeId);

	List<BpmFormRightsPo> findByDefId(String defId);
}
