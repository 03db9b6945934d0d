/*
 * Mutable bean of process-level settings that toList flattens into name/value Attribute pairs,
 * with booleans rendered as "true" or "false".
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.model.node.Attribute;

/**
 * 流程级属性：状态、测试状态、标题规则、是否允许转办、是否跳过第一个任务节点、执行人与上一节点相同时是否跳过、描述。
 */
public class BpmDefineAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	/**
	 * Test-mode status, kept apart from status and emitted under its own name by toList.
	 */
	private String testStatus;
	/** 未设置时标题为流程名称。 */
	private String subjectRule = "{title}";
	/**
	 * The three booleans default to false, so a new instance allows no transfer and skips neither
	 * the first node nor same-user nodes.
	 */
	private boolean allowTransTo;
	private boolean skipFirstNode;
	private boolean skipSameUser;
	/** 流程描述（设置页保存到定义的描述） */
	private String description;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	public String getSubjectRule() {
		return subjectRule;
	}

	public void setSubjectRule(String subjectRule) {
		this.subjectRule = subjectRule;
	}

	public boolean isAllowTransTo() {
		return allowTransTo;
	}

	public void setAllowTransTo(boolean allowTransTo) {
		this.allowTransTo = allowTransTo;
	}

	public boolean isSkipFirstNode() {
		return skipFirstNode;
	}

	public void setSkipFirstNode(boolean skipFirstNode) {
		this.skipFirstNode = skipFirstNode;
	}

	public boolean isSkipSameUser() {
		return skipSameUser;
	}

	public void setSkipSameUser(boolean skipSameUser) {
		this.skipSameUser = skipSameUser;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 转为名称/值列表，名称即属性名。
	 */
	public List<Attribute> toList() {
		// Always seven entries in a fixed order; unset strings such as status or description are
		// passed through as null values, not left out.
		List<Attribute> list = new ArrayList<Attribute>();
		list.add(new Attribute("status", status));
		list.add(new Attribute("testStatus", testStatus));
		// Unless setSubjectRule has been called, this is the literal {title}.
		list.add(new Attribute("subjectRule", subjectRule));
		// String.valueOf gives "true" or "false"; an unset allowTransTo, for example, yields
		// "false".
		list.add(new Attribute("allowTransTo", String.valueOf(allowTransTo)));
		list.add(new Attribute("skipFirstNode", String.valueOf(skipFirstNode)));
		list.add(new Attribute("skipSameUser", String.valueOf(skipSameUser)));
		list.add(new Attribute("description", description));
		return list;
	}
}
