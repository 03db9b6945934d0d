/*
 * Repository for agent authorization conditions. It wraps BpmAgentConditionPo entities in
 * BpmAgentCondition domain beans and looks up every condition that belongs to one agent setting.
 * Reads go through BpmAgentConditionQueryDao, which getQueryDao supplies to the AbstractRepository
 * base. BpmAgentRepositoryImpl calls findByMainId to attach these conditions to their parent
 * setting.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAgentCondition;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：代理人授权条件实现类
 * </pre>
 */
@Repository
public class BpmAgentConditionRepositoryImpl extends AbstractRepository<String, BpmAgentConditionPo, BpmAgentCondition> implements BpmAgentConditionRepository {
	
	@Resource
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao;

	
	/**
	 * Builds a domain object around a new, empty entity.
	 */
	@Override
	public BpmAgentCondition newInstance() {
		BpmAgentConditionPo po = new BpmAgentConditionPo();
		// The domain object is taken from the application context through AppUtil rather than
		// constructed with new, so it is a managed bean.
		BpmAgentCondition bpmAgentCondition = AppUtil.getBean(BpmAgentCondition.class);
		bpmAgentCondition.setData(po);
		return bpmAgentCondition;
	}
	
	/**
	 * Same as the no-argument form, but uses the caller's entity instead of a fresh one.
	 */
	@Override
	public BpmAgentCondition newInstance(BpmAgentConditionPo po) {
		BpmAgentCondition bpmAgentCondition = AppUtil.getBean(BpmAgentCondition.class);
		bpmAgentCondition.setData(po);
		return bpmAgentCondition;
	}

	
	protected IQueryDao<String, BpmAgentConditionPo> getQueryDao() {
		return bpmAgentConditionQueryDao;
	}

	/**
	 * Returns the same name as the agent, agent-def and auth-def repositories.
	 */
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	/**
	 * mainId is the id of the parent agent setting. The first key names the row query and the
	 * second the matching id query, and both are passed to the base class.
	 */
	@Override
	public List<BpmAgentConditionPo> findByMainId(String mainId) {
		return this.findByKey("findByMainId", "findIdsByMainId", mainId);
	}

}
