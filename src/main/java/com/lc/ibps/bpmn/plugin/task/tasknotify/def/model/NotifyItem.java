/*
 * One notification entry that pairs a message-type string with the rules picking its recipients;
 * NotifyVo holds a list of these for each event.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.def.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;

/**
 * 一项通知：消息类型（逗号分隔，如"sms,mail"）和接收人规则。
 */
public class NotifyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageTypes;
	/**
	 * Starts as an empty list, so it is null only if a caller passes null to the setter, which
	 * stores the given list as is.
	 */
	private List<UserAssignRule> userAssignRules = new ArrayList<UserAssignRule>();

	public String getMessageTypes() {
		return messageTypes;
	}

	public void setMessageTypes(String messageTypes) {
		this.messageTypes = messageTypes;
	}

	public List<UserAssignRule> getUserAssignRules() {
		return userAssignRules;
	}

	public void setUserAssignRules(List<UserAssignRule> userAssignRules) {
		this.userAssignRules = userAssignRules;
	}
}
