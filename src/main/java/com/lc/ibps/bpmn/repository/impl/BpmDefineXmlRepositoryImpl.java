/*
 * Repository that wraps BpmDefineXml records in beans from the application context, caches them
 * under "ibps.bpm.def" and reports the type name "BpmDefineXml".
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmDefineXml;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineXmlRepositoryImpl extends AbstractRepository<String, BpmDefineXmlPo, BpmDefineXml> implements BpmDefineXmlRepository {

	@Resource
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;

	@Override
	public BpmDefineXml newInstance() {
		final BpmDefineXmlPo po = new BpmDefineXmlPo();
		final BpmDefineXml bpmDefineXml = AppUtil.getBean(BpmDefineXml.class);
		bpmDefineXml.setData(po);
		return bpmDefineXml;
	}

	@Override
	public BpmDefineXml newInstance(final BpmDefineXmlPo po) {
		final BpmDefineXml bpmDefineXml = AppUtil.getBean(BpmDefineXml.class);
		bpmDefineXml.setData(po);
		return bpmDefineXml;
	}

	@Override
	protected IQueryDao<String, BpmDefineXmlPo> getQueryDao() {
		return bpmDefineXmlQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	@Override
	public String getInternalType() {
		// Unlike the other repositories in this package, this one overrides getInternalType.
		return "BpmDefineXml";
	}

}
