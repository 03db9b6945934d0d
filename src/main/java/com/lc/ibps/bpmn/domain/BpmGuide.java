/*
 * Domain object for process definition guides. It defines no methods beyond the DAO and cache-name
 * hooks the base class uses.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideDao;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程定义引导 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmGuide extends AbstractDomain<String, BpmGuidePo> {

	@Resource
	private BpmGuideDao bpmGuideDao;

	@Resource
	private BpmGuideQueryDao bpmGuideQueryDao;

	@Override
	protected IDao<String, BpmGuidePo> getInternalDao() {
		return bpmGuideDao;
	}

	@Override
	protected IQueryDao<String, BpmGuidePo> getInternalQueryDao() {
		return bpmGuideQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Cached in ibps.bpm.def along with definition XML, favorites and form rights.
		return "ibps.bpm.def";
	}
}
