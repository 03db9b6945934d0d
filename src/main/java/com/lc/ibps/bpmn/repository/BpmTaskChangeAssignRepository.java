/*
 * Repository for the assignees of task transfers or delegations, with a lookup of all assignees
 * under one main record ID.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChangeAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import java.util.List;

/**
 * <pre>
 * 描述：任务转办/代理的代理人 仓库接口
 * </pre>
 */
public interface BpmTaskChangeAssignRepository extends IRepository<String, BpmTaskChangeAssignPo, BpmTaskChangeAssign> {

	List<BpmTaskChangeAssignPo> findByMainId(String mainId);
}
