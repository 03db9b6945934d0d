package com.lc.ibps.bpmn.api.identity;

import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;

/**
 * 按人员规则查出用户。
 */
public interface IUserPluginQueryHelper {

	/**
	 * 用插件按规则算出身份并展开为用户；每个用户一个Map（键id、name、mail等，同BpmIdentityExtractService.extractUser）。
	 */
	List<Map<String, String>> queryUser(IBpmUserCalcPlugin plugin, List<UserAssignRule> userAssignRules, Map<String, Object> vars);
}
