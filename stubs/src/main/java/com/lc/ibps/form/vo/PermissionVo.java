// Stand-in for the other server: form-server form-rights request.
package com.lc.ibps.form.vo;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * 流程表单权限：由权限JSON构造，读取其中的flowKey、parentFlowKey、nodeId、rightsScope。
 */
public class PermissionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String flowKey;
	private final String parentFlowKey;
	private final String nodeId;
	private final String rightsScope;
	private final String permission;

	public PermissionVo(String permission) {
		JSONObject json = JSONObject.fromObject(permission);
		this.flowKey = text(json, "flowKey");
		this.parentFlowKey = text(json, "parentFlowKey");
		this.nodeId = text(json, "nodeId");
		this.rightsScope = text(json, "rightsScope");
		this.permission = permission;
	}

	private static String text(JSONObject json, String key) {
		String value = json.optString(key, null);
		return value == null || value.isEmpty() || "null".equals(value) ? null : value;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getRightsScope() {
		return rightsScope;
	}

	public String getPermission() {
		return permission;
	}
}
