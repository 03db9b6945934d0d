/*
 * Finds the users a set of assignment rules resolves to. UserAssignRuleQueryHelper turns the rules
 * into identities, and BpmIdentityExtractService then expands those into user maps.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;

/**
 * 按人员规则查出用户：先算出身份，再由BpmIdentityExtractService展开为用户。
 */
@Component
public class UserPluginQueryHelper implements IUserPluginQueryHelper {

	@Override
	public List<Map<String, String>> queryUser(IBpmUserCalcPlugin plugin, List<UserAssignRule> userAssignRules, Map<String, Object> vars) {
		// The session carries only the given variables; its second argument is null.
		BpmUserCalcPluginSession session = new BpmUserCalcPluginSession(vars, null);
		return AppUtil.getBean(BpmIdentityExtractService.class).extractUser(UserAssignRuleQueryHelper.query(plugin, userAssignRules, session));
	}
}
