/*
 * Domain object for stored process definition XML, keyed by the definition id. It only supplies
 * its DAOs and cache name, so reads and writes go through the base class.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程定义XML（主键即定义ID） 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmDefineXml extends AbstractDomain<String, BpmDefineXmlPo> {

	@Resource
	private BpmDefineXmlDao bpmDefineXmlDao;

	@Resource
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;

	@Override
	protected IDao<String, BpmDefineXmlPo> getInternalDao() {
		return bpmDefineXmlDao;
	}

	@Override
	protected IQueryDao<String, BpmDefineXmlPo> getInternalQueryDao() {
		return bpmDefineXmlQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Same region as the other definition-side domains, such as favorites, form rights and
		// guides.
		return "ibps.bpm.def";
	}
}
