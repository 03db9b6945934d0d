/*
 * Holds a node's user-assignment rules, built by UserAssignPluginContext and read by
 * BpmIdentityServiceImpl to compute a node's executors.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.def;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 节点人员设置：人员规则列表。
 */
public class UserAssignPluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty by default, and BpmIdentityServiceImpl skips rule evaluation when it finds this list
	 * empty.
	 */
	private List<UserAssignRule> ruleList = new ArrayList<UserAssignRule>();

	public List<UserAssignRule> getRuleList() {
		return ruleList;
	}

	public void setRuleList(List<UserAssignRule> ruleList) {
		this.ruleList = ruleList;
	}
}
