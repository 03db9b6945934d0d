/*
 * Gives the inherited AbstractRepository what it needs for handover-assignee records: a domain
 * wrapper built by newInstance, the query DAO and the cache name. It adds one finder that fetches
 * the rows belonging to a parent handover record by that record's id.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChangeAssign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 审批人移交Repository实现类
 */
@Repository
public class BpmTaskChangeAssignRepositoryImpl extends AbstractRepository<String, BpmTaskChangeAssignPo, BpmTaskChangeAssign> implements BpmTaskChangeAssignRepository {
	
	@Resource
	private BpmTaskChangeAssignQueryDao bpmTaskChangeAssignQueryDao;
	
	@Override
	public BpmTaskChangeAssign newInstance() {
		BpmTaskChangeAssignPo po = new BpmTaskChangeAssignPo();
		BpmTaskChangeAssign bpmTaskChangeAssign = AppUtil.getBean(BpmTaskChangeAssign.class);
		bpmTaskChangeAssign.setData(po);
		return bpmTaskChangeAssign;
	}

	@Override
	public BpmTaskChangeAssign newInstance(BpmTaskChangeAssignPo po){
		BpmTaskChangeAssign bpmTaskChangeAssign = AppUtil.getBean(BpmTaskChangeAssign.class);
		bpmTaskChangeAssign.setData(po);
		return bpmTaskChangeAssign;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangeAssignPo> getQueryDao() {
		return bpmTaskChangeAssignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Same cache name as the assignee, handover and reminder-record repositories here,
		// "ibps.bpm.running".
		return "ibps.bpm.running";
	}

	@Override
	public List<BpmTaskChangeAssignPo> findByMainId(String mainId) {
		// Used by BpmTaskChangeRepositoryImpl both when loading a handover with its assignees and
		// when listing handover users for a task.
		return findByKey("findByMainId","findIdsByMainId",b().a("mainId", mainId).p());
	}
	
}
