package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.List;

/**
 * <pre>
 * 描述：流程代理设置 仓库接口
 * </pre>
 */
public interface BpmAgentRepository extends IRepository<String, BpmAgentPo, BpmAgent> {

	/**
	 * 加载代理设置及其代理流程、代理条件。
	 */
	BpmAgentPo loadCascade(String id);

	/**
	 * 委托人指定类型的已启用代理设置（procDefKey为null时不限流程）。
	 */
	List<BpmAgentPo> findByType(String agentType, String delegator, String procDefKey);
}
