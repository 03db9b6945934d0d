/*
 * Turns one user-assignment rule into identities. The rule's comma-separated IDs are trimmed and
 * converted by the rule's type through BpmIdentityConverter. Names come from a single batch lookup
 * in the party entity service. The session argument is not read here.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.IdKeyVo;

/**
 * 人员计算插件：规则中的每个ID按规则类型转为身份（用户，或组织、角色等参与者组），名称取自组织服务。
 */
@Component
public class UserAssignPlugin implements IBpmUserCalcPlugin {

	@Override
	public List<BpmIdentity> execute(BpmUserCalcPluginSession session, UserAssignRule rule) {
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		// A null rule, or empty IDs or type, returns an empty list without calling any service.
		if (rule == null || StringUtil.isEmpty(rule.getIds()) || StringUtil.isEmpty(rule.getType())) {
			return result;
		}
		List<String> ids = new ArrayList<String>();
		// For the IDs " a, ,b ", the list becomes ["a","b"]: blank pieces are dropped, but
		// duplicates are kept and each one produces its own identity.
		for (String id : rule.getIds().split(",")) {
			if (StringUtil.isNotEmpty(id.trim())) {
				ids.add(id.trim());
			}
		}
		// Names are fetched once for all IDs before any conversion, so a failed lookup throws
		// before any identity is built.
		Map<String, String> names = findNames(ids);
		BpmIdentityConverter converter = AppUtil.getBean(BpmIdentityConverter.class);
		for (String id : ids) {
			BpmIdentity identity = converter.convert(rule.getType(), id);
			// An ID the party service does not return gets a null name.
			identity.setName(names.get(id));
			result.add(identity);
		}
		return result;
	}

	private Map<String, String> findNames(List<String> ids) {
		// The service is called even when every piece was blank and the ID list is empty, for
		// example for the IDs ",,".
		APIResult<List<PartyEntityPo>> found = AppUtil.getBean(IPartyEntityService.class).findByIds(new IdKeyVo(ids));
		if (found.isFailed()) {
			throw new BaseException(found.getCause());
		}
		Map<String, String> names = new HashMap<String, String>();
		for (PartyEntityPo po : found.getData()) {
			names.put(po.getId(), po.getName());
		}
		return names;
	}
}
