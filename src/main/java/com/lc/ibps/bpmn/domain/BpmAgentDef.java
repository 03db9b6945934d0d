/*
 * Domain object for the process definitions an agent setting covers. It only supplies its DAOs and
 * cache name to the base class, which carries all reads and writes.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 代理流程 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmAgentDef extends AbstractDomain<String, BpmAgentDefPo> {

	@Resource
	private BpmAgentDefDao bpmAgentDefDao;

	@Resource
	private BpmAgentDefQueryDao bpmAgentDefQueryDao;

	@Override
	protected IDao<String, BpmAgentDefPo> getInternalDao() {
		return bpmAgentDefDao;
	}

	@Override
	protected IQueryDao<String, BpmAgentDefPo> getInternalQueryDao() {
		return bpmAgentDefQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Same region as BpmAgent and BpmAgentCondition, so agent records of every kind are cached
		// side by side.
		return "ibps.bpm.auth";
	}
}
