/*
 * Describes one grant as an id plus two views, its owners and its definition rights, each kept
 * both as JSON text and as a typed list. The class does not convert between the text and list
 * forms, so callers must fill whichever form the next step reads.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * 描述：流程授权 实体对象
 * </pre>
 */
public class BpmAuthPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 授权对象（JSON，非持久化） */
	private String rightsOwner;
	/** 授权对象列表（非持久化） */
	private List<RightsDefPo> rightsOwnerList;
	/** 授权流程权限（JSON，非持久化） */
	private String rightsDef;
	/** 授权流程权限列表（非持久化） */
	private List<BpmAuthDefPo> rightsDefList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRightsOwner() {
		return rightsOwner;
	}

	public void setRightsOwner(String rightsOwner) {
		this.rightsOwner = rightsOwner;
	}

	/**
	 * The list is stored by reference; changing it after setRightsOwnerList also changes this
	 * entity.
	 */
	public List<RightsDefPo> getRightsOwnerList() {
		return rightsOwnerList;
	}

	public void setRightsOwnerList(List<RightsDefPo> rightsOwnerList) {
		this.rightsOwnerList = rightsOwnerList;
	}

	public String getRightsDef() {
		return rightsDef;
	}

	public void setRightsDef(String rightsDef) {
		this.rightsDef = rightsDef;
	}

	/**
	 * Returns the live list of BpmAuthDefPo rows, so edits to it change this grant directly.
	 */
	public List<BpmAuthDefPo> getRightsDefList() {
		return rightsDefList;
	}

	public void setRightsDefList(List<BpmAuthDefPo> rightsDefList) {
		this.rightsDefList = rightsDefList;
	}
}
