/*
 * Mutable bean of per-node flags whose defaults are jumpType "common" and every boolean false, so
 * a fresh node shows its path and does not allow an empty executor list.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 节点的本地属性：按钮是否已初始化、跳转方式（common或select）、是否隐藏路径、是否允许执行人为空。
 */
public class NodeAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * False until set, marking that the node's buttons have not been initialized yet.
	 */
	private boolean buttonInitialized;
	/**
	 * Any string is accepted; only common and select are named in the class comment.
	 */
	private String jumpType = "common";
	private boolean hidePath;
	private boolean allowEmptyIdentity;

	public boolean isButtonInitialized() {
		return buttonInitialized;
	}

	public void setButtonInitialized(boolean buttonInitialized) {
		this.buttonInitialized = buttonInitialized;
	}

	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public boolean isHidePath() {
		return hidePath;
	}

	public void setHidePath(boolean hidePath) {
		this.hidePath = hidePath;
	}

	public boolean isAllowEmptyIdentity() {
		return allowEmptyIdentity;
	}

	public void setAllowEmptyIdentity(boolean allowEmptyIdentity) {
		this.allowEmptyIdentity = allowEmptyIdentity;
	}
}
