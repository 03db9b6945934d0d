/*
 * Plugin context for a node's user assignment: buildDefine turns the settings JSON into a rule
 * list through UserAssignRuleParser and wraps it in a new UserAssignPluginDefine.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.context;

import com.lc.ibps.bpmn.api.plugin.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;

/**
 * 节点人员设置的插件上下文；设置JSON为人员规则数组（见UserAssignRule）。
 */
public class UserAssignPluginContext extends AbstractBpmPluginContext {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "userAssign";

	public String getTitle() {
		return TITLE;
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		UserAssignPluginDefine define = new UserAssignPluginDefine();
		// This class does no checking of its own, so whatever the parser returns for empty or
		// malformed JSON becomes the rule list.
		define.setRuleList(UserAssignRuleParser.parse(json));
		return define;
	}
}
