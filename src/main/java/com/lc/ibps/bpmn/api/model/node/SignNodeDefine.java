/*
 * Sign node definition built on the user task node. It keeps the inherited jump rules and adds a
 * parallel flag, a sign rule and a privilege list.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 会签节点：带多实例设置的人工任务，另有会签规则和特权。
 */
public class SignNodeDefine extends UserTaskNodeDefine {

	private static final long serialVersionUID = 1L;

	/** 是否并行会签 */
	private boolean parallel;
	/**
	 * Null until set; a freshly created SignRule already carries the default settings.
	 */
	private SignRule signRule;
	/**
	 * Starts empty. The setter stores the given list reference without copying it.
	 */
	private List<PrivilegeItem> privilegeList = new ArrayList<PrivilegeItem>();

	/**
	 * The superclass constructor runs first and sets USERTASK; this line then overwrites the type
	 * with SIGNTASK.
	 */
	public SignNodeDefine() {
		setType(NodeType.SIGNTASK);
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivilegeList() {
		return privilegeList;
	}

	public void setPrivilegeList(List<PrivilegeItem> privilegeList) {
		this.privilegeList = privilegeList;
	}
}
