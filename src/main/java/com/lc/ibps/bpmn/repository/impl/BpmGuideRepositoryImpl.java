/*
 * Builds BpmGuide domain objects around BpmGuidePo records and finds a guide by its process
 * definition id. Loading by id is inherited from the repository base, and keyed queries go through
 * bpmGuideQueryDao.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmGuide;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;
import com.lc.ibps.bpmn.repository.BpmGuideRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmGuideRepositoryImpl extends AbstractRepository<String, BpmGuidePo, BpmGuide> implements BpmGuideRepository {
	@Resource
	private BpmGuideQueryDao bpmGuideQueryDao;

	@Override
	public BpmGuide newInstance() {
		// Each call takes a BpmGuide from the application context and gives it a new, empty record
		// as its data.
		BpmGuidePo po=new BpmGuidePo();
		BpmGuide bpmGuide = AppUtil.getBean(BpmGuide.class);
		bpmGuide.setData(po);
		return bpmGuide;
	}

	@Override
	public BpmGuide newInstance(BpmGuidePo po) {
		BpmGuide bpmGuide = AppUtil.getBean(BpmGuide.class);
		bpmGuide.setData(po);
		return bpmGuide;
	}

	protected IQueryDao<String, BpmGuidePo> getQueryDao() {
		return bpmGuideQueryDao;
	}

	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	@Override
	public BpmGuidePo getByDefId(String defId) {
		// The keyed query only has to yield the record's id. The full record is then loaded
		// through the inherited get, and null is returned when nothing matches.
		BpmGuidePo po = bpmGuideQueryDao.getByKey("getIdByDefId",defId);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getId());
	}

}
