package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程授权领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmAuth extends AbstractDomain<String, BpmAuthPo> {

	@Resource
	private BpmAuthDao bpmAuthDao;

	@Resource
	private BpmAuthQueryDao bpmAuthQueryDao;

	@Override
	protected IDao<String, BpmAuthPo> getInternalDao() {
		return bpmAuthDao;
	}

	@Override
	protected IQueryDao<String, BpmAuthPo> getInternalQueryDao() {
		return bpmAuthQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}
}
