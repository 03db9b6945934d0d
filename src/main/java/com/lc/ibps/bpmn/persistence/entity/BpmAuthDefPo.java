/*
 * Holds one process-definition right inside a grant: the definition key and name plus a rights
 * string, tied to its grant by authId. BpmAuthPo gathers these rows in its rightsDefList.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：流程授权的流程权限 实体对象
 * </pre>
 */
public class BpmAuthDefPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 授权ID */
	private String authId;
	/** 流程定义KEY */
	private String defKey;
	/** 流程定义名称 */
	private String defName;
	/** 权限内容 */
	private String rights;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getDefKey() {
		return defKey;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	/**
	 * Returns the rights text as stored; this class does not parse or check it.
	 */
	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}
}
