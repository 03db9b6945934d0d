/*
 * Describes an executor identity through an id, name, type and group type, all four settable, plus
 * read-only email, mobile and account fields. It extends Serializable, so an implementation can be
 * stored as a process variable.
 */
package com.lc.ibps.bpmn.api.model.identity;

import java.io.Serializable;

/**
 * 执行人身份（用户或组织、岗位、角色等参与者）。
 * <p>type为"employee"（用户）或"party"（参与者组），groupType为组的类别（org、position、role、group、orgManager）。
 * 作为流程变量保存，必须可序列化。</p>
 */
public interface BpmIdentity extends Serializable {

	String getId();

	void setId(String id);

	String getName();

	void setName(String name);

	String getType();

	void setType(String type);

	String getGroupType();

	void setGroupType(String groupType);

	String getEmail();

	String getMobile();

	String getWcAccount();
}
