/*
 * Domain object for trigger-flow parameter rows; it only supplies its DAOs and cache name to
 * AbstractDomain, whose create and delete BpmTrigerFlow calls for each parameter.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class BpmTrigerParam extends AbstractDomain<String, BpmTrigerParamPo> {
	
	@Resource
	private BpmTrigerParamDao bpmTrigerParamDao;
	
	@Resource
	private BpmTrigerParamQueryDao bpmTrigerParamQueryDao;

	public BpmTrigerParam() {
	
	}

	@Override
	protected void init() {

	}
	
	protected IQueryDao<String, BpmTrigerParamPo> getInternalQueryDao() {
		return bpmTrigerParamQueryDao;
	}

	@Override
	protected IDao<String, BpmTrigerParamPo> getInternalDao() {
		return bpmTrigerParamDao;
	}

	@Override
	public String getInternalCacheName(){
		// Same cache name as BpmTrigerFlow, so both domains share one cache region.
		return "ibps.bpm.def";
	}

}
