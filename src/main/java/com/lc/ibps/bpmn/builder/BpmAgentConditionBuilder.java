/*
 * Fills in agent names on agent condition records with a single name lookup covering all distinct
 * agent ids.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 代理条件构建：填入代理人名称（原地修改）。
 */
public class BpmAgentConditionBuilder {

	public static void build(List<BpmAgentConditionPo> list) {
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		// Distinct non-empty ids in first-seen order; for agents [a, b, a] the lookup gets [a, b].
		List<String> ids = new ArrayList<String>();
		for (BpmAgentConditionPo po : list) {
			if (BeanUtils.isNotEmpty(po.getAgenterId()) && !ids.contains(po.getAgenterId())) {
				ids.add(po.getAgenterId());
			}
		}
		if (ids.isEmpty()) {
			return;
		}
		Map<String, String> names = PartyUtil.findNamesByIds(ids);
		for (BpmAgentConditionPo po : list) {
			// A record whose id is absent from the lookup result gets a null name.
			po.setAgenterName(names.get(po.getAgenterId()));
		}
	}
}
