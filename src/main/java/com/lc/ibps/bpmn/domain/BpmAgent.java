/*
 * Domain object for agent settings. It adds no methods of its own: the base class does the
 * persistence through the two DAOs returned here.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程代理设置 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmAgent extends AbstractDomain<String, BpmAgentPo> {

	@Resource
	private BpmAgentDao bpmAgentDao;

	@Resource
	private BpmAgentQueryDao bpmAgentQueryDao;

	@Override
	protected IDao<String, BpmAgentPo> getInternalDao() {
		return bpmAgentDao;
	}

	@Override
	protected IQueryDao<String, BpmAgentPo> getInternalQueryDao() {
		return bpmAgentQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Same cache name as BpmAgentCondition, BpmAgentDef and BpmAuth, so all four share one
		// cache region.
		return "ibps.bpm.auth";
	}
}
