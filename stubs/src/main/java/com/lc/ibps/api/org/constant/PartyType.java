// Stand-in for the platform's org server: party types it knows.
package com.lc.ibps.api.org.constant;

/**
 * 参与者类型；值与组织数据中的类型一致。
 */
public enum PartyType {
	EMPLOYEE("employee"),
	ORG("org");

	private final String value;

	PartyType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
