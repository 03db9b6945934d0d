/*
 * Serializable node button holding four independent strings: code, alias, name and alias name.
 * Each is null until its own setter runs, and none is derived from another.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 节点按钮：编码、别名、名称。
 */
public class Button implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String alias;
	private String name;
	private String aliasName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}
