// Stand-in for the platform's org server: a user row.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;

import java.io.Serializable;

/**
 * 用户记录：ID与姓名。
 */
public class PartyUserPo implements User, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String fullname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getUserId() {
		return id;
	}

	@Override
	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
}
