/*
 * Domain object for the child rows of a task hand-over, one row per person taking the task over.
 * It only supplies its DAO pair and cache name to AbstractDomain, so all persistence calls come
 * from that base class. BpmTaskChange.assign also writes these rows directly through its own
 * BpmTaskChangeAssignDao.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 任务转办/代理的代理人 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmTaskChangeAssign extends AbstractDomain<String, BpmTaskChangeAssignPo> {

	@Resource
	private BpmTaskChangeAssignDao bpmTaskChangeAssignDao;

	@Resource
	private BpmTaskChangeAssignQueryDao bpmTaskChangeAssignQueryDao;

	@Override
	protected IDao<String, BpmTaskChangeAssignPo> getInternalDao() {
		return bpmTaskChangeAssignDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangeAssignPo> getInternalQueryDao() {
		return bpmTaskChangeAssignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Uses the same runtime cache name as BpmTaskChange, whose header rows these children
		// belong to.
		return "ibps.bpm.running";
	}
}
