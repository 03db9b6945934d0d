/*
 * Repository for triggered flows, cached under ibps.bpm.def. Lookups by definition, or by
 * definition and node, go through findByKey. getInternal attaches each flow's parameters, loaded
 * through BpmTrigerParamRepository, so a flow read from here carries its parameter list.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 触发流程 仓库实现；加载的触发流程带上其参数，复制、导出时参数随之保存。
 */
@Repository
public class BpmTrigerFlowRepositoryImpl extends AbstractRepository<String, BpmTrigerFlowPo, BpmTrigerFlow> implements BpmTrigerFlowRepository {

	@Resource
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao;

	/**
	 * Parameter repository used by getInternal to fill each loaded flow's parameter list.
	 */
	@Resource
	private BpmTrigerParamRepository bpmTrigerParamRepository;

	@Override
	public BpmTrigerFlow newInstance() {
		return newInstance(new BpmTrigerFlowPo());
	}

	@Override
	public BpmTrigerFlow newInstance(BpmTrigerFlowPo po) {
		// The domain object is taken from the container rather than built with new, then bound to
		// the given persistence object.
		BpmTrigerFlow bpmTrigerFlow = AppUtil.getBean(BpmTrigerFlow.class);
		bpmTrigerFlow.setData(po);
		return bpmTrigerFlow;
	}

	@Override
	protected IQueryDao<String, BpmTrigerFlowPo> getQueryDao() {
		return bpmTrigerFlowQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Same cache name as BpmTrigerParamRepositoryImpl, so flows and their parameters share a
		// cache region.
		return "ibps.bpm.def";
	}

	@Override
	public void getInternal(BpmTrigerFlowPo po) {
		// The flow's own ID is the main ID of its parameters, so the persistence object must
		// already carry its ID when this runs.
		po.setBpmTrigerParamPoList(bpmTrigerParamRepository.findByMainId(po.getId()));
	}

	@Override
	public List<BpmTrigerFlowPo> findByDefId(String defId) {
		// Passes defId as a bare value, together with a row-query name and an ID-query name.
		return findByKey("findByDefId", "findIdsByDefId", defId);
	}

	@Override
	public List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId) {
		return findByKey("findByDefIdAndNodeId", "findIdsByDefIdAndNodeId", b().a("defId", defId).a("nodeId", nodeId).p());
	}
}
