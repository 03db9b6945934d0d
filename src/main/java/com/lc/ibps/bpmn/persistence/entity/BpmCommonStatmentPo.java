/*
 * Stores one reusable phrase for a given action and creator, with a usage counter and a default
 * marker, as plain getter and setter fields.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：常用语句 实体对象
 * </pre>
 */
public class BpmCommonStatmentPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 动作 */
	private String action;
	/** 创建人 */
	private String createBy;
	/** 常用语 */
	private String value;
	/** 使用次数 */
	private int times;
	/** 是否默认（Y/N） */
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Primitive int, so a new object reads 0 uses; nothing here increments it.
	 */
	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	/**
	 * A string flag rather than a boolean, so compare against the text value instead of testing
	 * for true.
	 */
	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
