/*
 * Fills in process definition names on agent process records, querying the definition repository
 * at most once per distinct key in each call.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理流程构建：按流程key填入流程定义名称（原地修改）。
 */
public class BpmAgentDefBuilder {

	public static void build(List<BpmAgentDefPo> list) {
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		Map<String, String> names = new HashMap<String, String>();
		for (BpmAgentDefPo po : list) {
			String key = po.getProcDefKey();
			if (BeanUtils.isEmpty(key)) {
				continue;
			}
			// A key with no definition is cached as null, so it is not queried again and its
			// records get a null name; records with an empty key keep their current name.
			if (!names.containsKey(key)) {
				BpmDefinePo def = bpmDefineRepository.getByDefKey(key, false);
				names.put(key, def == null ? null : def.getName());
			}
			po.setProcDefName(names.get(key));
		}
	}
}
