/*
 * Repository for process authorization definitions. It creates BpmAuthDef domain beans and queries
 * them by authorization id, by definition key, or by both. findByUserIdFilter first asks
 * IRightsDefService for the ids the user may see under the BPM_AUTH rights key, then queries only
 * those ids with a pattern-matched auth type. A failed rights call is turned into a BaseException.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAuthDef;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IRightsDefService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：权限定义实现类
 * </pre>
 */
@Repository
public class BpmAuthDefRepositoryImpl extends AbstractRepository<String, BpmAuthDefPo, BpmAuthDef> implements BpmAuthDefRepository {
	
	@Resource
	private BpmAuthDefQueryDao bpmAuthDefQueryDao;
	/**
	 * Remote rights service whose result, in an APIResult, supplies the id set used by
	 * findByUserIdFilter.
	 */
	@Autowired
	private IRightsDefService rightsDefService;

	
	@Override
	public BpmAuthDef newInstance() {
		BpmAuthDefPo po = new BpmAuthDefPo();
		BpmAuthDef bpmAuthDef = AppUtil.getBean(BpmAuthDef.class);
		bpmAuthDef.setData(po);
		return bpmAuthDef;
	}
	
	@Override
	public BpmAuthDef newInstance(BpmAuthDefPo po) {
		BpmAuthDef bpmAuthDef = AppUtil.getBean(BpmAuthDef.class);
		bpmAuthDef.setData(po);
		return bpmAuthDef;
	}

	
	protected IQueryDao<String, BpmAuthDefPo> getQueryDao() {
		return bpmAuthDefQueryDao;
	}

	/**
	 * Shares this name with the agent repositories.
	 */
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	@Override
	public List<BpmAuthDefPo> findByAuthId(String authId) {
		return this.findByKey("findByAuthId", "findIdsByAuthId", authId);
	}

	@Override
	public List<BpmAuthDefPo> findByUserIdFilter(String userId, String authType) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The auth type is wrapped in percent signs, so "start" becomes "%start%" and matches any
		// value that contains it.
		params.put("authType", "%" + authType + "%");
		APIResult<List<Object>> idsResult = rightsDefService.buildCrossIds(RightsKey.BPM_AUTH.getKey(), userId);
		if (idsResult.isSuccess()) {
			List<Object> ids = idsResult.getData();
			// When the user has no visible ids, null is returned instead of an empty list, and no
			// query runs.
			if (BeanUtils.isEmpty(ids)) {
				return null;
			}
			params.put("ids", ids);
			return this.findByKey("findByUserIdFilter", "findIdsByUserIdFilter", params);
		}
		// Reached only when the rights call did not succeed; its cause is wrapped and thrown.
		throw new BaseException(idsResult.getCause());
	}
	
	@Override
	public List<BpmAuthDefPo> findByAuthIdDefKey(String authId, String defKey) {
		// Matches on both authId and defKey together.
		return this.findByKey("findByAuthIdDefKey", "findIdsByAuthIdDefKey", b().a("authId", authId).a("defKey", defKey).p());
	}

	@Override
	public List<BpmAuthDefPo> findByDefKey(String defKey) {
		return this.findByKey("findIdsByDefKey", "findIdsByDefKey", defKey);
	}

}
