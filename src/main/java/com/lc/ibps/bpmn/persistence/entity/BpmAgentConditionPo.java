/*
 * Serializable child row of an agent setting. It links to its parent through mainId and pairs a
 * process definition key and condition rule with the agent to use. Every field is a String that
 * stays null until set, and the class does no validation.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：代理条件 实体对象（代理设置的子表）
 * </pre>
 */
public class BpmAgentConditionPo implements Serializable {

	/**
	 * The serial version is explicit, so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 代理设置ID */
	private String mainId;
	/** 流程定义key */
	private String procDefKey;
	/** 条件描述 */
	private String conditionDesc;
	/** 条件规则 */
	private String condition;
	/** 代理人ID */
	private String agenterId;
	/** 代理人名称（非持久） */
	private String agenterName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Holds the id of the owning BpmAgentPo, whose bpmAgentConditionPoList groups rows like this
	 * one.
	 */
	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getConditionDesc() {
		return conditionDesc;
	}

	public void setConditionDesc(String conditionDesc) {
		this.conditionDesc = conditionDesc;
	}

	/**
	 * The rule is kept as an opaque String; nothing in this class parses or checks it.
	 */
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getAgenterId() {
		return agenterId;
	}

	public void setAgenterId(String agenterId) {
		this.agenterId = agenterId;
	}

	public String getAgenterName() {
		return agenterName;
	}

	public void setAgenterName(String agenterName) {
		this.agenterName = agenterName;
	}
}
