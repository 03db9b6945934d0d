/*
 * Repository for agent settings that also assembles each setting with its child scope definitions
 * and conditions. Child rows are fetched by parent id from BpmAgentDefRepository and
 * BpmAgentConditionRepository. Each list is passed through its builder and then set on the parent
 * entity. loadCascade does this for one id, and findByType does it for each matching setting.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.builder.BpmAgentConditionBuilder;
import com.lc.ibps.bpmn.builder.BpmAgentDefBuilder;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：代理设置实现类
 * </pre>
 */
@Repository
public class BpmAgentRepositoryImpl extends AbstractRepository<String, BpmAgentPo, BpmAgent> implements BpmAgentRepository {
	
	@Resource
	private BpmAgentQueryDao bpmAgentQueryDao;
	@Resource
	private BpmAgentDefRepository bpmAgentDefRepository;
	@Resource
	private BpmAgentConditionRepository bpmAgentConditionRepository;

	@Override
	public BpmAgent newInstance() {
		BpmAgentPo po = new BpmAgentPo();
		BpmAgent bpmAgent = AppUtil.getBean(BpmAgent.class);
		bpmAgent.setData(po);
		return bpmAgent;
	}
	
	@Override
	public BpmAgent newInstance(BpmAgentPo po) {
		BpmAgent bpmAgent = AppUtil.getBean(BpmAgent.class);
		bpmAgent.setData(po);
		return bpmAgent;
	}

	
	protected IQueryDao<String, BpmAgentPo> getQueryDao() {
		return bpmAgentQueryDao;
	}

	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	/**
	 * An empty id skips every lookup and returns the initial null. A found id returns the parent
	 * with both child lists attached.
	 */
	@Override
	public BpmAgentPo loadCascade(String id) {
		BpmAgentPo bpmAgentPo = null;
		if (StringUtil.isNotEmpty(id)) {			
			// A nonexistent id returns null.
			bpmAgentPo =get(id);
			if (bpmAgentPo == null) {
				return null;
			}
			//返回BpmAgentDefPo列表
			List<BpmAgentDefPo> bpmAgentDefPoList = bpmAgentDefRepository.findByMainId(id);
			// Each child list goes through its builder before it is set on the parent, so the
			// parent holds the built list.
			BpmAgentDefBuilder.build(bpmAgentDefPoList);
			bpmAgentPo.setBpmAgentDefPoList(bpmAgentDefPoList);
			//返回BpmAgentConditionPo列表
			List<BpmAgentConditionPo> bpmAgentConditionPoList = bpmAgentConditionRepository.findByMainId(id);
			BpmAgentConditionBuilder.build(bpmAgentConditionPoList);
			bpmAgentPo.setBpmAgentConditionPoList(bpmAgentConditionPoList);
		}
		return bpmAgentPo;
	}

	/**
	 * isEnabled is always set to BpmAgentPo.ENABLED, whatever the caller passes, so only enabled
	 * settings are searched. Every result then costs two more child lookups; for example, three
	 * matches mean one search plus six findByMainId calls.
	 */
	@Override
	public List<BpmAgentPo> findByType(String agentType, String delegator, String procDefKey) {
		List<BpmAgentPo> list = this.findByKey("findByType", "findIdsByType", this.b().a("agentType", agentType).a("delegator", delegator).a("isEnabled", BpmAgentPo.ENABLED).a("procDefKey", procDefKey).p());
		//为每个代理设置填充BpmAgentDefPo、BpmAgentConditionPo列表
		for(BpmAgentPo po : list){
			// Children are loaded by each result's own id, and the same steps as in loadCascade
			// are repeated per setting.
			List<BpmAgentDefPo> bpmAgentDefPoList = bpmAgentDefRepository.findByMainId(po.getId());
			BpmAgentDefBuilder.build(bpmAgentDefPoList);
			po.setBpmAgentDefPoList(bpmAgentDefPoList);
			List<BpmAgentConditionPo> bpmAgentConditionPoList = bpmAgentConditionRepository.findByMainId(po.getId());
			BpmAgentConditionBuilder.build(bpmAgentConditionPoList);
			po.setBpmAgentConditionPoList(bpmAgentConditionPoList);
		}
		return list;
	}

}
