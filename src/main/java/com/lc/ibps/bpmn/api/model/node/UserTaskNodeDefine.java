/*
 * User task node, constructed with type USERTASK, that adds a list of jump rules. The list starts
 * empty, the getter returns the live list, and the setter replaces it.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 人工任务节点：另有流转（跳转）规则。
 */
public class UserTaskNodeDefine extends BaseNodeDefine {

	private static final long serialVersionUID = 1L;

	private List<DefaultJumpRule> jumpRuleList = new ArrayList<DefaultJumpRule>();

	/**
	 * Subclasses such as SignNodeDefine run this constructor first and then change the type.
	 */
	public UserTaskNodeDefine() {
		super(NodeType.USERTASK);
	}

	public List<DefaultJumpRule> getJumpRuleList() {
		return jumpRuleList;
	}

	public void setJumpRuleList(List<DefaultJumpRule> jumpRuleList) {
		this.jumpRuleList = jumpRuleList;
	}
}
