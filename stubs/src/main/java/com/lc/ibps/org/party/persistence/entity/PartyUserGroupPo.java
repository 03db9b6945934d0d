// Stand-in for the platform's org server: one membership of a user in a group.
package com.lc.ibps.org.party.persistence.entity;

import java.io.Serializable;

/**
 * 用户组成员记录。
 */
public class PartyUserGroupPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String userId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
