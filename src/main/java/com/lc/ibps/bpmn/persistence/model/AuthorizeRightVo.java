/*
 * Tracks two delete rights, management and instance, as "Y"/"N" strings that both start at "N".
 * Rights arrive as JSON text through setRightContent, which reads the type stored by setAuthType,
 * so setAuthType must be called first.
 */
package com.lc.ibps.bpmn.persistence.model;

import com.lc.ibps.base.core.util.BeanUtils;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * 当前用户对一个流程定义KEY的权限（"Y"/"N"）。
 * 授权内容为JSON对象，如{"del":"Y"}，表示在该授权类型下拥有删除权限。
 */
public class AuthorizeRightVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 管理权限：删除 */
	private String managementDel = "N";
	/** 实例权限：删除 */
	private String instanceDel = "N";
	/** 授权类型 */
	private String authType;
	/** 流程定义KEY */
	private String defKey;

	/**
	 * 按授权类型（manage、start、task、instance）设置该类型下的权限。
	 */
	public void setRightByAuthorizeType(String right, String authorizeType) {
		// Only "manage" and "instance" change anything; "start", "task", null or any other type
		// leaves both rights as they were.
		if ("manage".equals(authorizeType)) {
			managementDel = right;
		} else if ("instance".equals(authorizeType)) {
			instanceDel = right;
		}
	}

	/**
	 * 授权内容中为"Y"的权限，在该授权类型下设为right。
	 */
	public void setRightByNeed(String right, String rightContent, String authorizeType) {
		if (BeanUtils.isEmpty(rightContent)) {
			return;
		}
		// optString gives an empty string when "del" is absent, so only an explicit "Y" counts:
		// {"del":"Y"} with type instance sets instanceDel to right, while {"del":"N"} or {}
		// changes nothing.
		if ("Y".equals(JSONObject.fromObject(rightContent).optString("del"))) {
			setRightByAuthorizeType(right, authorizeType);
		}
	}

	/**
	 * 按当前授权类型读取授权内容。
	 */
	public void setRightContent(String rightContent) {
		setRightByNeed("Y", rightContent, authType);
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDefKey() {
		return defKey;
	}

	public String getManagementDel() {
		return managementDel;
	}

	public String getInstanceDel() {
		return instanceDel;
	}
}
