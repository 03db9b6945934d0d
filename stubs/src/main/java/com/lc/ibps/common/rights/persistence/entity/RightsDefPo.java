// Stand-in for a type of the platform's rights server (not part of this module).
package com.lc.ibps.common.rights.persistence.entity;

import java.io.Serializable;

/**
 * 权限所有者：某实体（类型+ID）授予的一个对象，type为all、user、role、org等，rightsId为对象ID。
 */
public class RightsDefPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityType;
	private String entityId;
	private String type;
	private String rightsId;
	private String rightsName;

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRightsId() {
		return rightsId;
	}

	public void setRightsId(String rightsId) {
		this.rightsId = rightsId;
	}

	public String getRightsName() {
		return rightsName;
	}

	public void setRightsName(String rightsName) {
		this.rightsName = rightsName;
	}
}
