/*
 * Serializable single assignment rule holding name, type and ids as plain strings. ids stays one
 * comma-separated string, and nothing here splits it or checks the type.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 人员设置的一条规则：一种参与者类型和该类型的ID。
 * <p>type为"employee"时ids是用户ID，否则是该类参与者（org、position、role、group等）的ID；ids以逗号分隔。
 * 设计器JSON形如 {"name":"经理","type":"role","ids":"r1,r2"}。</p>
 */
public class UserAssignRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String ids;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}
}
