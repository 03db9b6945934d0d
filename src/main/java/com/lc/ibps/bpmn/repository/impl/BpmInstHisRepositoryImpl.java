/*
 * Serves history records of process instances: it builds BpmInstHis domain objects, resolves
 * definition ids, walks parent-child instance trees, and runs history and end-statistics queries.
 * Single-value lookups first fetch just an id with a named query, then load the full record
 * through the inherited get. Running instances are reached through bpmInstRepository, and a user's
 * instance rights come from bpmAuthRepository when statistics are filtered.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmInstHisRepositoryImpl extends AbstractRepository<String, BpmInstHisPo, BpmInstHis> implements BpmInstHisRepository {
	@Resource
	private BpmInstHisQueryDao bpmInstHisQueryDao;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmAuthRepository bpmAuthRepository;

	@Override
	public BpmInstHis newInstance() {
		BpmInstHisPo po=new BpmInstHisPo();
		BpmInstHis bpmInstHis = AppUtil.getBean(BpmInstHis.class);
		bpmInstHis.setData(po);
		return bpmInstHis;
	}

	@Override
	public BpmInstHis newInstance(BpmInstHisPo po) {
		BpmInstHis bpmInstHis = AppUtil.getBean(BpmInstHis.class);
		bpmInstHis.setData(po);
		return bpmInstHis;
	}

	protected IQueryDao<String, BpmInstHisPo> getQueryDao() {
		return bpmInstHisQueryDao;
	}

	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	public String getInternalType() {
		return "BpmInstHis";
	}

	@Override
	public String getDefIdByInst(String id, boolean isEnd) {
		BpmInstPo bpmInstPo = null;
		BpmInstHisPo bpmInstHisPo = null;
		// An empty string, not null, comes back when the id is found neither among running
		// instances nor in history.
		String defId = "";
		if (isEnd) {
			bpmInstHisPo = get(id);
			if (BeanUtils.isEmpty(bpmInstHisPo))
				return defId;
			defId = bpmInstHisPo.getProcDefId();
		} else {
			// Example: if an id is missing from the running records, one recursive call is made
			// with isEnd true, so there are at most two lookups.
			bpmInstPo = bpmInstRepository.get(id);
			if (BeanUtils.isEmpty(bpmInstPo)) {
				// not a running instance any more, look it up in the history
				return getDefIdByInst(id, true);
			}
			defId = bpmInstPo.getProcDefId();
		}
		return defId;
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(String proceInstId) {
		return bpmInstRepository.getTopBpmProcInst(proceInstId);
	}

	@Override
    public List<BpmInstHisPo> findByParentId(String parentId, boolean includeSelf) {
        // The result is depth-first. For parent P with children A (which has child A1) and B, it
        // yields [P, A, A1, B] when includeSelf is true and [A, A1, B] when it is false.
        List<BpmInstHisPo> list = new ArrayList<BpmInstHisPo>();
        if (includeSelf) {
            list.add(get(parentId));
        }
        for (BpmInstHisPo child : findByKey("getByParentId", "getIdByParentId", parentId)) {
            // The queried child is used only for its id. The recursive call with includeSelf true
            // reloads the child through get and appends all its descendants.
            list.addAll(findByParentId(child.getId(), true));
        }
        return list;
    }

	@Override
    public List<String> findIdsByParentId(String parentId, boolean includeSelf) {
        List<String> list = new ArrayList<String>();
        // The ids keep the same depth-first order that findByParentId produces.
        for (BpmInstHisPo po : findByParentId(parentId, includeSelf)) {
            list.add(po.getId());
        }
	    return list;
	}

	@Override
	public List<EndStatVO> queryEndStat(QueryFilter queryFilter,String curUserId,boolean isSuper) {
		String isNeedRight=null;
		// Super users get no rights parameters at all. Other users always get isNeedRight set to
		// yes, and they get their instance authIds string as actRights only when they hold some.
		if(!isSuper){
			isNeedRight="yes";
			Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUserId, "instance", true, true);
			@SuppressWarnings("unchecked")
			String actRights=(String) actRightMap.get("authIds");
			// When the user has no granted ids, only isNeedRight is added to the filter.
			if(StringUtil.isNotEmpty(actRights)){
				queryFilter.addParamsFilter("actRights", actRights);

			}
			@SuppressWarnings("unchecked")
			Map<String,AuthorizeRightVo> authorizeRightMap=(Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");

			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		return bpmInstHisQueryDao.queryEndStat(queryFilter);
	}

	@Override
	public List<BpmInstHisPo> queryInstHis(QueryFilter queryFilter) {
		return queryByKey("queryInstHis", "queryIds4InstHis", queryFilter);
	}

	@Override
	public List<BpmInstHisPo> findByDefId(String defId) {
		return findByKey("getListByDefId", "getIdListByDefId", defId);
	}

	@Override
	public List<BpmInstHisPo> findByDefId(List<String> defIds) {
		return findByKey("findIdsByDefId", "findIdsByDefId",b().a("defIds",defIds).p());
	}

	@Override
	public List<BpmInstHisPo> findByDefKeyFormal(String defKey, String formalNo) {
		// The definition key and the formal number are passed as the named parameters defKey and
		// formal.
		return findByKey("getByDefKeyFormal", "getIdByDefKeyFormal", b().a("defKey",defKey).a("formal",formalNo).p());
	}

	@Override
	public BpmInstHisPo getByInstId(String instId) {
		// The keyed query only has to return the id, the same as in getByBizKey below. Null comes
		// back when no history row matches; otherwise the full record is loaded by that id.
		BpmInstHisPo po=bpmInstHisQueryDao.getByKey("getId4HistoryByBpmnInstId", instId);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getId());
	}

	@Override
	public BpmInstHisPo getByBizKey(String bizKey) {
		BpmInstHisPo po=bpmInstHisQueryDao.getByKey("getId4HistoryByBizKey", bizKey);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getId());
	}

}
