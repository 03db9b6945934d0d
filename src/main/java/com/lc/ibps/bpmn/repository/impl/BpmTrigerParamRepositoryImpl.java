/*
 * Repository for the parameters of triggered flows. Reads go through BpmTrigerParamQueryDao, and
 * each persistence object is wrapped in a BpmTrigerParam domain bean taken from the container.
 * BpmTrigerFlowRepositoryImpl uses it to attach parameters to each flow it loads.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerParam;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 触发流程参数 仓库实现。
 */
@Repository
public class BpmTrigerParamRepositoryImpl extends AbstractRepository<String, BpmTrigerParamPo, BpmTrigerParam> implements BpmTrigerParamRepository {

	@Resource
	private BpmTrigerParamQueryDao bpmTrigerParamQueryDao;

	@Override
	public BpmTrigerParam newInstance() {
		// Delegates to the overload below with a fresh, empty persistence object.
		return newInstance(new BpmTrigerParamPo());
	}

	@Override
	public BpmTrigerParam newInstance(BpmTrigerParamPo po) {
		// The domain object is taken from the container rather than built with new, then bound to
		// the given persistence object.
		BpmTrigerParam bpmTrigerParam = AppUtil.getBean(BpmTrigerParam.class);
		bpmTrigerParam.setData(po);
		return bpmTrigerParam;
	}

	@Override
	protected IQueryDao<String, BpmTrigerParamPo> getQueryDao() {
		return bpmTrigerParamQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares the ibps.bpm.def cache name with BpmTrigerFlowRepositoryImpl.
		return "ibps.bpm.def";
	}

	@Override
	public List<BpmTrigerParamPo> findByMainId(String trigerId) {
		// BpmTrigerFlowRepositoryImpl.getInternal calls this with a flow's ID, so trigerId is the
		// owning flow's ID.
		return findByKey("findByMainId", "findIdsByMainId", trigerId);
	}
}
