/*
 * Data holder for one node of a submitted process setting; which fields matter depends on
 * nodeType. Several parts arrive as raw strings rather than objects: users and procNotify are
 * JSON, and pluginJson is a JSON object with title and json members. callActivity carries the
 * called process key together with that process's full setting JSON, so nesting of settings
 * happens through text, not object references. No field has a default, so every list, map and
 * nested object may be null.
 */
package com.lc.ibps.bpmn.model.setting;

import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import java.util.List;
import java.util.Map;

/**
 * 流程设置中的一个节点：节点ID、类型、属性、表单、按钮、触发流程、催办及子流程（调用活动）设置；
 * 人工节点另有人员和消息提醒（JSON）、脚本、流转规则，会签节点另有会签规则和特权，
 * 网关有条件（目标节点ID → 条件），自动任务有插件JSON（{"title","json"}）。
 */
public class BpmDefineNode {

	private String id;
	private String nodeType;
	private List<Attribute> attributes;
	private IExtForm form;
	/**
	 * Raw JSON text of the user settings, stored exactly as received.
	 */
	private String users;
	private String procNotify;
	private List<UserScript> scripts;
	private List<IJumpRule> jumpRules;
	private SignRule signRule;
	private List<PrivilegeItem> privileges;
	/**
	 * Keyed by target node id, with the condition text as the value; a target that has no entry
	 * gives null on lookup.
	 */
	private Map<String, String> conditions;
	/**
	 * Kept as text; parsing the title and json members is left to whoever reads it.
	 */
	private String pluginJson;
	private List<Button> buttons;
	private List<ITrigerFlow> trigerFlows;
	/**
	 * Reminder settings are held as persistence entities rather than as a separate setting type.
	 */
	private List<BpmTaskReminderPo> reminders;
	private CallActivity callActivity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public IExtForm getForm() {
		return form;
	}

	public void setForm(IExtForm form) {
		this.form = form;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getProcNotify() {
		return procNotify;
	}

	public void setProcNotify(String procNotify) {
		this.procNotify = procNotify;
	}

	public List<UserScript> getScripts() {
		return scripts;
	}

	public void setScripts(List<UserScript> scripts) {
		this.scripts = scripts;
	}

	public List<IJumpRule> getJumpRules() {
		return jumpRules;
	}

	public void setJumpRules(List<IJumpRule> jumpRules) {
		this.jumpRules = jumpRules;
	}

	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<PrivilegeItem> privileges) {
		this.privileges = privileges;
	}

	public Map<String, String> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, String> conditions) {
		this.conditions = conditions;
	}

	public String getPluginJson() {
		return pluginJson;
	}

	public void setPluginJson(String pluginJson) {
		this.pluginJson = pluginJson;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons;
	}

	public List<ITrigerFlow> getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(List<ITrigerFlow> trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	public List<BpmTaskReminderPo> getReminders() {
		return reminders;
	}

	public void setReminders(List<BpmTaskReminderPo> reminders) {
		this.reminders = reminders;
	}

	public CallActivity getCallActivity() {
		return callActivity;
	}

	public void setCallActivity(CallActivity callActivity) {
		this.callActivity = callActivity;
	}

	/**
	 * 调用活动的设置：被调流程key及其完整设置JSON。
	 */
	public static class CallActivity {

		/**
		 * Key of the process that the call activity starts.
		 */
		private String flowKey;
		/**
		 * The called process's whole setting as JSON text, so the nested setting travels in
		 * serialized form rather than as objects.
		 */
		private String setting;

		public String getFlowKey() {
			return flowKey;
		}

		public void setFlowKey(String flowKey) {
			this.flowKey = flowKey;
		}

		public String getSetting() {
			return setting;
		}

		public void setSetting(String setting) {
			this.setting = setting;
		}
	}
}
