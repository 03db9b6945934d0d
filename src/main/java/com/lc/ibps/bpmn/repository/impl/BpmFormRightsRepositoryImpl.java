/*
 * Repository for form-rights records tied to a process definition and node. Lookups pass
 * named-query keys and parameters to the base class, and the single-record lookup resolves an id
 * first and then reloads the record with get.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmFormRights;
import com.lc.ibps.bpmn.persistence.dao.BpmFormRightsQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmFormRightsRepositoryImpl extends AbstractRepository<String, BpmFormRightsPo, BpmFormRights> implements BpmFormRightsRepository {

	@Resource
	private BpmFormRightsQueryDao bpmFormRightsQueryDao;

	@Override
	public BpmFormRights newInstance() {
		final BpmFormRightsPo po = new BpmFormRightsPo();
		final BpmFormRights bpmFormRights = AppUtil.getBean(BpmFormRights.class);
		bpmFormRights.setData(po);
		return bpmFormRights;
	}
	
	@Override
	public BpmFormRights newInstance(final BpmFormRightsPo po) {
		final BpmFormRights bpmFormRights = AppUtil.getBean(BpmFormRights.class);
		bpmFormRights.setData(po);
		return bpmFormRights;
	}
	
	@Override
	protected IQueryDao<String, BpmFormRightsPo> getQueryDao() {
		return bpmFormRightsQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares the "ibps.bpm.def" cache name with the other definition repositories in this
		// package.
		return "ibps.bpm.def";
	}

	@Override
	public BpmFormRightsPo getByDefIdAndNodeIdAndRightsType(String procDefId, String nodeId, String rightsType) {
		// Uses the id query key "findIdsByDefIdAndNodeId" with rightsType added; the resulting po
		// only supplies an id.
		BpmFormRightsPo po = bpmFormRightsQueryDao.getByKey("findIdsByDefIdAndNodeId", b().a("procDefId", procDefId).a("nodeId",nodeId).a("rightsType", rightsType).p());
		if(BeanUtils.isEmpty(po)){
			// With no match the method returns null and get is never called.
			return null;
		}
		return get(po.getId());
	}

	@Override
	public List<BpmFormRightsPo> findByDefIdAndNodeId(String procDefId, String nodeId) {
		// Unlike the single lookup above, no rightsType is passed, so rows of every rights type
		// for the node are returned.
		return findByKey("findByDefIdAndNodeId", "findIdsByDefIdAndNodeId", b()
				.a("procDefId",procDefId)
				.a("nodeId",nodeId)
				.p());
	}

	@Override
	public List<BpmFormRightsPo> findByDefId(String defId) {
		// Passes defId on its own as the query parameter.
		return findByKey("findByDefId", "findIdsByDefId", defId);
	}
}
