/*
 * Repository for process operation notifications. Reads go through BpmOperNotifyQueryDao, and each
 * persistence object is wrapped in a BpmOperNotify domain bean taken from the container.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程操作通知 仓库实现。
 */
@Repository
public class BpmOperNotifyRepositoryImpl extends AbstractRepository<String, BpmOperNotifyPo, BpmOperNotify> implements BpmOperNotifyRepository {

	@Resource
	private BpmOperNotifyQueryDao bpmOperNotifyQueryDao;

	@Override
	public BpmOperNotify newInstance() {
		// Delegates to the overload below with a fresh, empty persistence object.
		return newInstance(new BpmOperNotifyPo());
	}

	@Override
	public BpmOperNotify newInstance(BpmOperNotifyPo po) {
		// The domain object is taken from the container rather than built with new, then bound to
		// the given persistence object.
		BpmOperNotify domain = AppUtil.getBean(BpmOperNotify.class);
		domain.setData(po);
		return domain;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyPo> getQueryDao() {
		return bpmOperNotifyQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares the ibps.bpm.running cache name with ActExecutionRepositoryImpl.
		return "ibps.bpm.running";
	}
}
