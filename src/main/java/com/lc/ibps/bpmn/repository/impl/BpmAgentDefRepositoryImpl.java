/*
 * Repository for the scope definitions of agent settings (BpmAgentDefPo). It creates BpmAgentDef
 * domain beans and lists the definitions of one parent setting through BpmAgentDefQueryDao.
 * BpmAgentRepositoryImpl uses findByMainId to fill each setting's definition list.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAgentDef;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：代理人授权范围定义实现类
 * </pre>
 */
@Repository
public class BpmAgentDefRepositoryImpl extends AbstractRepository<String, BpmAgentDefPo, BpmAgentDef> implements BpmAgentDefRepository {
	
	@Resource
	private BpmAgentDefQueryDao bpmAgentDefQueryDao;

	
	@Override
	public BpmAgentDef newInstance() {
		BpmAgentDefPo po = new BpmAgentDefPo();
		// The domain object comes from the application context, and the new entity is set as its
		// data.
		BpmAgentDef bpmAgentDef = AppUtil.getBean(BpmAgentDef.class);
		bpmAgentDef.setData(po);
		return bpmAgentDef;
	}
	
	@Override
	public BpmAgentDef newInstance(BpmAgentDefPo po) {
		BpmAgentDef bpmAgentDef = AppUtil.getBean(BpmAgentDef.class);
		bpmAgentDef.setData(po);
		return bpmAgentDef;
	}

	
	protected IQueryDao<String, BpmAgentDefPo> getQueryDao() {
		return bpmAgentDefQueryDao;
	}

	/**
	 * Uses the same name as the other agent and auth repositories.
	 */
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	/**
	 * Returns all definitions whose parent is mainId; the row query and the id query are named by
	 * the two keys.
	 */
	@Override
	public List<BpmAgentDefPo> findByMainId(String mainId) {
		return this.findByKey("findByMainId", "findIdsByMainId", mainId);
	}

}
