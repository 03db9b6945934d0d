/*
 * Read-only view of a participant that exposes its ID, type string and alias.
 */
package com.lc.ibps.api.base.model;

/**
 * 参与者视图（用户、组织、岗位、角色、用户组）：ID、参与者类型与别名。
 */
public interface PartyEntity {

	String getId();

	/**
	 * 参与者类型，用户为"employee"。
	 */
	String getIdentityType();

	/**
	 * 别名；组织负责人按组织别名查找。
	 */
	String getAlias();
}
