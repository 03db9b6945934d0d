/*
 * Runs each user assignment rule through a user calculation plugin and merges the identities into
 * one list, in rule order.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;

/**
 * 按人员规则算出执行人身份。
 */
public class UserAssignRuleQueryHelper {

	/**
	 * 用容器中的人员计算插件逐条计算，合并结果；同一ID只保留第一次出现的身份。
	 */
	public static List<BpmIdentity> query(List<UserAssignRule> userRules, BpmUserCalcPluginSession session) {
		// Looks the plugin up from the application context on every call.
		return query(AppUtil.getBean(IBpmUserCalcPlugin.class), userRules, session);
	}

	/**
	 * 用给定插件逐条计算，合并结果；同一ID只保留第一次出现的身份。
	 */
	public static List<BpmIdentity> query(IBpmUserCalcPlugin plugin, List<UserAssignRule> userRules, BpmUserCalcPluginSession session) {
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		if (userRules == null) {
			return result;
		}
		for (UserAssignRule rule : userRules) {
			// plugin.execute must return a list, never null, because the for-each loop throws
			// NullPointerException on null.
			for (BpmIdentity identity : plugin.execute(session, rule)) {
				// contains relies on BpmIdentity.equals and scans the whole list, so merging n
				// identities takes up to n squared comparisons.
				if (!result.contains(identity)) {
					result.add(identity);
				}
			}
		}
		return result;
	}
}
