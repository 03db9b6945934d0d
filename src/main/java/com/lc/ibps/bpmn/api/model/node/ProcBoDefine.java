/*
 * Serializable description of the business object bound to a process, identified by key, name and
 * version.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 流程绑定的业务对象：编码（key）、名称、版本，以及是否存表（否则存实例）。
 */
public class ProcBoDefine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	private Integer version;
	/**
	 * Defaults to true, so the object is saved to a table unless setSaveTable(false) is called.
	 * Version is a boxed Integer and may stay null.
	 */
	private boolean saveTable = true;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSaveTable() {
		return saveTable;
	}

	public void setSaveTable(boolean saveTable) {
		this.saveTable = saveTable;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
