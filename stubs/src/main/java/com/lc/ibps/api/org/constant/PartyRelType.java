// Stand-in for the platform's org server: relation types between users and parties.
package com.lc.ibps.api.org.constant;

/**
 * 用户与参与者之间的关系类型。
 */
public enum PartyRelType {
	/** 组织负责人 */
	ORG_MANAGER("orgManager");

	private final String key;

	PartyRelType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
