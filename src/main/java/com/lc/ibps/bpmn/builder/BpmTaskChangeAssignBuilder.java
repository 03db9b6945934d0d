/*
 * Fills in executor names on task change-assignment records with a single name lookup covering all
 * distinct executor ids.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转办代理人构建：填入代理人名称（原地修改）。
 */
public class BpmTaskChangeAssignBuilder {

	public static void build(List<BpmTaskChangeAssignPo> list) {
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		// Distinct non-empty ids in first-seen order; for executors [a, b, a] the lookup gets [a,
		// b].
		List<String> ids = new ArrayList<String>();
		for (BpmTaskChangeAssignPo po : list) {
			if (BeanUtils.isNotEmpty(po.getExecutor()) && !ids.contains(po.getExecutor())) {
				ids.add(po.getExecutor());
			}
		}
		if (ids.isEmpty()) {
			return;
		}
		Map<String, String> names = PartyUtil.findNamesByIds(ids);
		for (BpmTaskChangeAssignPo po : list) {
			// A record whose id is absent from the lookup result gets a null name.
			po.setExecutorName(names.get(po.getExecutor()));
		}
	}
}
