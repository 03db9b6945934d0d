/*
 * Repository for engine execution rows. Reads go through ActExecutionQueryDao, and each
 * persistence object is wrapped in an ActExecution domain bean taken from the container.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 引擎执行实例 仓库实现。
 */
@Repository
public class ActExecutionRepositoryImpl extends AbstractRepository<String, ActExecutionPo, ActExecution> implements ActExecutionRepository {

	/**
	 * The DAO that getQueryDao hands to the base repository.
	 */
	@Resource
	private ActExecutionQueryDao actExecutionQueryDao;

	@Override
	public ActExecution newInstance() {
		// Delegates to the overload below with a fresh, empty persistence object.
		return newInstance(new ActExecutionPo());
	}

	@Override
	public ActExecution newInstance(ActExecutionPo po) {
		// The domain object is taken from the container rather than built with new, then bound to
		// the given persistence object.
		ActExecution domain = AppUtil.getBean(ActExecution.class);
		domain.setData(po);
		return domain;
	}

	@Override
	protected IQueryDao<String, ActExecutionPo> getQueryDao() {
		return actExecutionQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Uses the same cache name as BpmOperNotifyRepositoryImpl; the trigger-flow repositories
		// use ibps.bpm.def instead.
		return "ibps.bpm.running";
	}
}
