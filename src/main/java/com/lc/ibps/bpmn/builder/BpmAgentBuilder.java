/*
 * Fills display fields on agent records in place: the names behind the agent and delegator ids,
 * and the process definition id and name found by the definition key. The list form gathers the
 * ids from every record, removes duplicates and resolves all names in one PartyUtil call. The
 * single form skips blank ids and looks up names only when at least one id is present.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BpmAgentBuilder {

	/**
	 * 构建多个
	 */
	public static void build(List<BpmAgentPo> bpmAgentList) {
		if (BeanUtils.isEmpty(bpmAgentList)) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		for (BpmAgentPo po : bpmAgentList) {
			ids.add(po.getAgenterId());
			ids.add(po.getDelegatorId());
			if (BeanUtils.isNotEmpty(po.getProcDefKey())) {
				BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
				IBpmDefine bpmDefine = bpmDefineRepository.getByDefKey(po.getProcDefKey(), false);
				po.setProcDefId(bpmDefine.getDefId());
				po.setProcDefName(bpmDefine.getName());
			}

		}
		// The HashSet removes duplicates, so an id shared by several records, or used as both
		// agent and delegator, is looked up once. The list order is not kept.
		ids = new ArrayList<String>(new HashSet<String>(ids));
		Map<String, String> entityMap = PartyUtil.findNamesByIds(ids);
		for (BpmAgentPo po : bpmAgentList) {
			// An id that the name lookup did not resolve gets a null name, because Map.get returns
			// null for a missing key.
			po.setAgenterName(entityMap.get(po.getAgenterId()));
			po.setDelegatorName(entityMap.get(po.getDelegatorId()));
		}

	}

	/**
	 * 构建一个
	 */
	public static void build(BpmAgentPo bpmAgent) {
		if (BeanUtils.isEmpty(bpmAgent)) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		if (BeanUtils.isNotEmpty(bpmAgent.getAgenterId())) {
			ids.add(bpmAgent.getAgenterId());
		}
		if (BeanUtils.isNotEmpty(bpmAgent.getDelegatorId())) {
			ids.add(bpmAgent.getDelegatorId());
		}
		if (BeanUtils.isNotEmpty(ids)) {
			Map<String, String> entityMap = PartyUtil.findNamesByIds(ids);
			// A blank id gives an empty name without a lookup, so a record with only one side set
			// still has both name fields assigned.
			bpmAgent.setAgenterName(BeanUtils.isNotEmpty(bpmAgent.getAgenterId()) ? entityMap.get(bpmAgent.getAgenterId()) : "");
			bpmAgent.setDelegatorName(BeanUtils.isNotEmpty(bpmAgent.getDelegatorId()) ? entityMap.get(bpmAgent.getDelegatorId()) : "");
		}

		if (BeanUtils.isNotEmpty(bpmAgent.getProcDefKey())) {
			BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
			IBpmDefine bpmDefine = bpmDefineRepository.getByDefKey(bpmAgent.getProcDefKey(), false);
			bpmAgent.setProcDefId(bpmDefine.getDefId());
			bpmAgent.setProcDefName(bpmDefine.getName());
		}
	}

}
