// Stand-in for the platform's org server: a user group with its members.
package com.lc.ibps.org.party.persistence.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户组：ID、名称与成员列表。
 */
public class PartyGroupPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<PartyUserGroupPo> partyUserGroupPoList = new ArrayList<PartyUserGroupPo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PartyUserGroupPo> getPartyUserGroupPoList() {
		return partyUserGroupPoList;
	}

	public void setPartyUserGroupPoList(List<PartyUserGroupPo> partyUserGroupPoList) {
		this.partyUserGroupPoList = partyUserGroupPoList;
	}
}
