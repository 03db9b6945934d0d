/*
 * Repository for agent conditions, keyed by string ID, with an extra lookup of every condition
 * stored under one main record ID.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgentCondition;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import java.util.List;

/**
 * <pre>
 * 描述：代理条件 仓库接口
 * </pre>
 */
public interface BpmAgentConditionRepository extends IRepository<String, BpmAgentConditionPo, BpmAgentCondition> {

	List<BpmAgentConditionPo> findByMainId(String mainId);
}
