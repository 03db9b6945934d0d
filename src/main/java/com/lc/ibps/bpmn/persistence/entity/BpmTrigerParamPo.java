/*
 * Holds one parameter row of a triggered-process setting, linked to it through trigerId; no other
 * values are kept here.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：触发流程参数 实体对象
 * </pre>
 */
public class BpmTrigerParamPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 触发流程ID */
	private String trigerId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrigerId() {
		return trigerId;
	}

	public void setTrigerId(String trigerId) {
		this.trigerId = trigerId;
	}
}
