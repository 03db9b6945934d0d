/*
 * Serializable record of one delegation setting: who delegates to whom, the agent type, whether
 * the setting is enabled and for which time window. Alongside the stored columns it carries
 * display names, a process definition id and name, and the child lists of BpmAgentDefPo and
 * BpmAgentConditionPo rows, which point back through their mainId. Nothing is initialized, so
 * every field, lists included, reads null until a caller sets it.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 描述：流程代理设置 实体对象
 * </pre>
 */
public class BpmAgentPo implements Serializable {

	/**
	 * The serial version is explicit, so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/** 启用 */
	public static final String ENABLED = "enabled";
	/** 禁用 */
	public static final String DISABLED = "disabled";

	/** 主键 */
	private String id;
	/** 标题 */
	private String title;
	/** 委托人ID */
	private String delegatorId;
	/** 代理人ID */
	private String agenterId;
	/** 代理类型 */
	private String agentType;
	/** 流程定义key（部分代理） */
	private String procDefKey;
	/** 是否启用 */
	private String isEnabled;
	/** 生效时间 */
	private Date effectiveTime;
	/** 失效时间 */
	private Date expiryTime;
	/** 创建人 */
	private String createBy;
	/** 创建时间 */
	private Date createTime;
	/** 代理人名称（非持久） */
	private String agenterName;
	/** 委托人名称（非持久） */
	private String delegatorName;
	/** 流程定义ID（非持久） */
	private String procDefId;
	/** 流程定义名称（非持久） */
	private String procDefName;
	/** 代理流程列表（非持久） */
	private List<BpmAgentDefPo> bpmAgentDefPoList;
	/** 代理条件列表（非持久） */
	private List<BpmAgentConditionPo> bpmAgentConditionPoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDelegatorId() {
		return delegatorId;
	}

	public void setDelegatorId(String delegatorId) {
		this.delegatorId = delegatorId;
	}

	public String getAgenterId() {
		return agenterId;
	}

	public void setAgenterId(String agenterId) {
		this.agenterId = agenterId;
	}

	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * Returns the stored Date object itself rather than a copy, so a caller that changes it also
	 * changes this record; the same holds for expiryTime and createTime.
	 */
	public Date getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(Date effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public Date getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(Date expiryTime) {
		this.expiryTime = expiryTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getAgenterName() {
		return agenterName;
	}

	public void setAgenterName(String agenterName) {
		this.agenterName = agenterName;
	}

	public String getDelegatorName() {
		return delegatorName;
	}

	public void setDelegatorName(String delegatorName) {
		this.delegatorName = delegatorName;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	/**
	 * Null until set; this class never creates an empty list on its own.
	 */
	public List<BpmAgentDefPo> getBpmAgentDefPoList() {
		return bpmAgentDefPoList;
	}

	/**
	 * Stores the given list reference as is, so later changes the caller makes to it show through
	 * the getter.
	 */
	public void setBpmAgentDefPoList(List<BpmAgentDefPo> bpmAgentDefPoList) {
		this.bpmAgentDefPoList = bpmAgentDefPoList;
	}

	public List<BpmAgentConditionPo> getBpmAgentConditionPoList() {
		return bpmAgentConditionPoList;
	}

	/**
	 * Stores the list reference as is, as setBpmAgentDefPoList does, and a null argument simply
	 * clears the field.
	 */
	public void setBpmAgentConditionPoList(List<BpmAgentConditionPo> bpmAgentConditionPoList) {
		this.bpmAgentConditionPoList = bpmAgentConditionPoList;
	}
}
