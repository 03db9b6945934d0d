/*
 * Data status values; each constant carries the string that getValue returns, here "default".
 */
package com.lc.ibps.api.base.constants;

/**
 * 数据状态。
 */
public enum DataStatus {
	DEFAULT("default");

	private final String value;

	DataStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
