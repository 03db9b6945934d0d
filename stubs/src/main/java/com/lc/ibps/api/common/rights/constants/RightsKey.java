// Stand-in for a type of the platform's rights server (not part of this module).
package com.lc.ibps.api.common.rights.constants;

/**
 * 权限实体类型。
 */
public enum RightsKey {
	/** 流程授权 */
	BPM_AUTH("bpmAuth");

	private final String key;

	RightsKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
