/*
 * Value object for a process identity. The constructors fill id, name and type, optionally with
 * contact fields, and getIdentityByUserId wraps a bare user id as an employee identity. Equality
 * and hash code rest on id alone, so two identities with the same id but different names or types
 * count as equal in sets and maps.
 */
package com.lc.ibps.bpmn.model;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

/**
 * 执行人身份的默认实现；两个身份的ID相同即相等。
 */
public class DefaultBpmIdentity implements BpmIdentity {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String groupType;
	private String email;
	private String mobile;
	private String wcAccount;

	public DefaultBpmIdentity() {
	}

	public DefaultBpmIdentity(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public DefaultBpmIdentity(String id, String name, String type, String email, String mobile, String wcAccount) {
		this(id, name, type);
		this.email = email;
		this.mobile = mobile;
		this.wcAccount = wcAccount;
	}

	/**
	 * 用户ID转为用户身份；ID为空时返回null。
	 */
	public static BpmIdentity getIdentityByUserId(String userId) {
		// A null user id yields null rather than an identity with a null id; an empty string still
		// produces an identity.
		if (userId == null) {
			return null;
		}
		return new DefaultBpmIdentity(userId, null, PartyType.EMPLOYEE.getValue());
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getWcAccount() {
		return wcAccount;
	}

	@Override
	public boolean equals(Object obj) {
		// Returns false whenever this id is null; name, type, groupType and the contact fields
		// take no part in the comparison.
		return obj instanceof BpmIdentity && id != null && id.equals(((BpmIdentity) obj).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// email, mobile and wcAccount are left out of the text.
		return "{id:" + id + ",name:" + name + ",type:" + type + ",groupType:" + groupType + "}";
	}
}
