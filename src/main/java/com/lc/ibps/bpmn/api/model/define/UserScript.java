/*
 * Pairs a script's event type with its text; scriptType is a plain String rather than a
 * ScriptType, so any value is stored unchecked.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 节点脚本设置：脚本类型（如create、complete）和脚本内容。
 */
public class UserScript implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scriptType;
	private String content;

	public String getScriptType() {
		return scriptType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
