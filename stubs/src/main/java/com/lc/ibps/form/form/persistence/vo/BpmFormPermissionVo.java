// Stand-in for the other server: form-server request to copy the form rights of a flow key.
package com.lc.ibps.form.form.persistence.vo;

import java.io.Serializable;

/**
 * 按流程KEY复制表单权限：从旧KEY复制到新KEY。
 */
public class BpmFormPermissionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oldFlowKey;
	private String newFlowKey;

	public BpmFormPermissionVo(String oldFlowKey, String newFlowKey) {
		this.oldFlowKey = oldFlowKey;
		this.newFlowKey = newFlowKey;
	}

	public String getOldFlowKey() {
		return oldFlowKey;
	}

	public String getNewFlowKey() {
		return newFlowKey;
	}
}
