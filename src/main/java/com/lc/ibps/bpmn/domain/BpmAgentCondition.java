/*
 * Domain object for agent condition records. It has no behaviour beyond the DAO and cache-name
 * hooks that AbstractDomain calls when records are created, read or deleted.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 代理条件 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmAgentCondition extends AbstractDomain<String, BpmAgentConditionPo> {

	@Resource
	private BpmAgentConditionDao bpmAgentConditionDao;

	@Resource
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao;

	@Override
	protected IDao<String, BpmAgentConditionPo> getInternalDao() {
		return bpmAgentConditionDao;
	}

	@Override
	protected IQueryDao<String, BpmAgentConditionPo> getInternalQueryDao() {
		return bpmAgentConditionQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Puts agent conditions in the ibps.bpm.auth region together with the agent settings,
		// agent definitions and authorizations, so a change to that name moves them apart.
		return "ibps.bpm.auth";
	}
}
