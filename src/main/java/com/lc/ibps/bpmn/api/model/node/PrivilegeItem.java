/*
 * Serializable pairing of one privilege mode with the user assignment rules that hold it.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.PrivilegeMode;

/**
 * 会签特权：特权类型和享有该特权的人员规则。
 */
public class PrivilegeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private PrivilegeMode privilegeMode;
	/**
	 * Starts null rather than empty, unlike the collections in the node definitions, so callers
	 * must check for null before iterating.
	 */
	private List<UserAssignRule> userRuleList;

	public PrivilegeMode getPrivilegeMode() {
		return privilegeMode;
	}

	public void setPrivilegeMode(PrivilegeMode privilegeMode) {
		this.privilegeMode = privilegeMode;
	}

	public List<UserAssignRule> getUserRuleList() {
		return userRuleList;
	}

	public void setUserRuleList(List<UserAssignRule> userRuleList) {
		this.userRuleList = userRuleList;
	}
}
