// Stand-in for the platform's org server: user row returned by its party lookups.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;

import java.io.Serializable;

/**
 * 组织服务返回的用户记录；id与userId均为用户ID，fullname为姓名。
 */
public class DefaultPartyUserPo implements User, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String fullname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
}
