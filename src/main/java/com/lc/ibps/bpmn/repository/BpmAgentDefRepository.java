/*
 * Repository for agent process entries, keyed by string ID, with a lookup of every entry stored
 * under one main record ID.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgentDef;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import java.util.List;

/**
 * <pre>
 * 描述：代理流程 仓库接口
 * </pre>
 */
public interface BpmAgentDefRepository extends IRepository<String, BpmAgentDefPo, BpmAgentDef> {

	List<BpmAgentDefPo> findByMainId(String mainId);
}
