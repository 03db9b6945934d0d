/*
 * Turns the settings JSON into a BpmDefineSetting. build parses the text, with blank treated as
 * {}, and fills the global part from "global" and one BpmDefineNode for each entry of "nodes".
 * Small helpers smooth over json-lib values: obj treats a missing or JSON-null object as null, str
 * turns JSON null into null and anything else into its text, text gives the JSON text of an array
 * or object but null for an empty array, and beans maps array items onto bean classes. For missing
 * input, each build* method returns an empty list, an empty map or null. buildSignRule and
 * buildPrivileges are public so other code can reuse them.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.model.define.DefaultBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.model.setting.BpmDefineGlobal;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.webservice.context.WebServicePluginContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * 解析流程设置页提交的JSON（BpmDefineDataBuilder输出的形状）：
 * {"global":{id, bo, form, instForm, attributes, ...}, "nodes":[{id, node_type, attributes, form, buttons, trigerFlows, reminders, callActivity, ...}]}。
 * attributes可为对象（属性名→值，空串视为未设置）或[{name, value}]数组；callActivity.setting可为嵌套对象或JSON字符串。
 * 自动任务节点的插件设置整理为 {"title":插件标题, "json":插件设置}：接收任务（消息）取节点上除通用键外的键，
 * 脚本任务取scripts.node，服务任务（Web服务）取setting。signRule、privileges的解析也供定义读取时使用。
 */
public class BpmDefineSettinglBuilder {

	public static BpmDefineSetting build(String settingJson) {
		// A null or blank string parses as {}, giving an empty global and no nodes, because
		// buildGlobal(null) returns a fresh BpmDefineGlobal.
		JSONObject json = JSONObject.fromObject(StringUtil.isBlank(settingJson) ? "{}" : settingJson);
		BpmDefineSetting setting = new BpmDefineSetting();
		setting.setGlobal(buildGlobal(obj(json, "global")));
		List<BpmDefineNode> nodes = new ArrayList<BpmDefineNode>();
		// A missing "nodes" key, or one that is not an array, leaves the node list empty.
		JSONArray array = json.optJSONArray("nodes");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				// Each element must be an object; getJSONObject throws for anything else.
				nodes.add(buildNode(array.getJSONObject(i)));
			}
		}
		setting.setNodes(nodes);
		return setting;
	}

	private static BpmDefineGlobal buildGlobal(JSONObject json) {
		BpmDefineGlobal global = new BpmDefineGlobal();
		if (json == null) {
			return global;
		}
		global.setId(str(json, "id"));
		// opt passes the raw value, so buildAttributes can accept both the object form and the
		// array form.
		global.setAttributes(buildAttributes(json.opt("attributes")));
		global.setBo(buildBo(obj(json, "bo")));
		global.setGlobalForm(DefaultForm.fromJson(obj(json, "form")));
		global.setInstForm(DefaultForm.fromJson(obj(json, "instForm")));
		global.setFormOpinionList(buildFormOpinions(obj(json, "formOpinions")));
		global.setVariables(buildVariables(json.optJSONArray("variables")));
		// procNotify is kept as JSON text, not parsed further.
		global.setProcNotify(text(json, "procNotify"));
		return global;
	}

	private static BpmDefineNode buildNode(JSONObject json) {
		BpmDefineNode node = new BpmDefineNode();
		node.setId(str(json, "id"));
		node.setNodeType(str(json, "node_type"));
		node.setAttributes(buildAttributes(json.opt("attributes")));
		node.setForm(DefaultForm.fromJson(obj(json, "form")));
		// Buttons are mapped by json-lib bean conversion without a class map.
		node.setButtons(beans(json, "buttons", Button.class, null));
		node.setUsers(text(json, "users"));
		node.setProcNotify(text(json, "procNotify"));
		node.setScripts(buildScripts(obj(json, "scripts")));
		// The DefaultJumpRule list is copied into a list typed by the IJumpRule interface.
		node.setJumpRules(new ArrayList<IJumpRule>(beans(json, "jumpRules", DefaultJumpRule.class, null)));
		node.setSignRule(buildSignRule(obj(json, "signRule")));
		node.setPrivileges(buildPrivileges(obj(json, "privileges")));
		node.setConditions(buildConditions(json.optJSONArray("conditions")));
		// The node type is resolved from the node_type string; buildPluginJson gives null unless
		// the node is a receive, script or service task with its setting.
		node.setPluginJson(buildPluginJson(json, NodeType.get(node.getNodeType())));
		// The class map tells json-lib to turn each item of a trigger flow's bpmTrigerParamPoList
		// into a BpmTrigerParamPo instead of a generic object.
		Map<String, Class<?>> params = Collections.<String, Class<?>>singletonMap("bpmTrigerParamPoList", BpmTrigerParamPo.class);
		node.setTrigerFlows(new ArrayList<ITrigerFlow>(beans(json, "trigerFlows", BpmTrigerFlowPo.class, params)));
		node.setReminders(beans(json, "reminders", BpmTaskReminderPo.class, null));
		JSONObject callActivity = obj(json, "callActivity");
		if (callActivity != null) {
			BpmDefineNode.CallActivity call = new BpmDefineNode.CallActivity();
			call.setFlowKey(str(callActivity, "flowKey"));
			// str turns a nested setting object into its JSON text, so both accepted forms end up
			// as a string. For example, {"setting":{"a":1}} gives "{\"a\":1}".
			call.setSetting(str(callActivity, "setting"));
			node.setCallActivity(call);
		}
		return node;
	}

	private static List<Attribute> buildAttributes(Object value) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		if (value instanceof JSONArray) {
			for (Object item : (JSONArray) value) {
				// In the array form, each item is cast to JSONObject, so a non-object item throws
				// ClassCastException.
				JSONObject json = (JSONObject) item;
				attributes.add(new Attribute(str(json, "name"), str(json, "value")));
			}
		} else if (value instanceof JSONObject && !((JSONObject) value).isNullObject()) {
			JSONObject json = (JSONObject) value;
			for (Object key : json.keySet()) {
				// BpmDefineDataBuilder writes an unset (null) attribute as ""; it stays unset here.
				if (StringUtil.isNotEmpty(str(json, (String) key))) {
					attributes.add(new Attribute((String) key, str(json, (String) key)));
				}
			}
		}
		return attributes;
	}

	/**
	 * 没有编码的业务对象（只有saveMode）视为未绑定。
	 */
	private static ProcBoDefine buildBo(JSONObject json) {
		// For example, {"saveMode":"table"} with no code gives null.
		if (json == null || StringUtil.isBlank(str(json, "code"))) {
			return null;
		}
		ProcBoDefine bo = new ProcBoDefine();
		bo.setKey(str(json, "code"));
		String version = str(json, "version");
		// A blank version gives null; a non-numeric one throws NumberFormatException.
		bo.setVersion(StringUtil.isBlank(version) ? null : Integer.valueOf(version));
		bo.setName(str(json, "name"));
		// Only saveMode "instance" turns table saving off; a missing or any other value gives
		// true.
		bo.setSaveTable(!"instance".equals(str(json, "saveMode")));
		return bo;
	}

	/**
	 * {意见名: {nodeId, bpmOpinionHide}}。
	 */
	private static List<ProcFormOpinion> buildFormOpinions(JSONObject json) {
		List<ProcFormOpinion> list = new ArrayList<ProcFormOpinion>();
		if (json == null) {
			return list;
		}
		for (Object key : json.keySet()) {
			// Each value must be an object, or getJSONObject throws.
			JSONObject item = json.getJSONObject((String) key);
			ProcFormOpinion opinion = new ProcFormOpinion();
			opinion.setName((String) key);
			opinion.setNodeId(str(item, "nodeId"));
			String hide = str(item, "bpmOpinionHide");
			// A missing flag stays null rather than false; Boolean.valueOf gives true only for
			// "true", ignoring case.
			opinion.setBpmOpinionHide(hide == null ? null : Boolean.valueOf(hide));
			list.add(opinion);
		}
		return list;
	}

	/**
	 * [{name, key, dataType, isRequired("true"/"false"), defaultVal, description, nodeId}]。
	 */
	private static List<IBpmVariableDefine> buildVariables(JSONArray array) {
		List<IBpmVariableDefine> list = new ArrayList<IBpmVariableDefine>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.getJSONObject(i);
			DefaultBpmVariableDefine var = new DefaultBpmVariableDefine();
			var.setName(str(json, "name"));
			var.setKey(str(json, "key"));
			var.setDataType(str(json, "dataType"));
			// Either key marks the variable required. {"required":"true"} and {"isRequired":true}
			// both give true, because str turns the boolean into "true".
			var.setRequired("true".equals(str(json, "isRequired")) || "true".equals(str(json, "required")));
			var.setDefaultVal(str(json, "defaultVal"));
			var.setDescription(str(json, "description"));
			var.setNodeId(str(json, "nodeId"));
			list.add(var);
		}
		return list;
	}

	/**
	 * {脚本类型key: 脚本内容}。
	 */
	private static List<UserScript> buildScripts(JSONObject json) {
		List<UserScript> list = new ArrayList<UserScript>();
		if (json == null) {
			return list;
		}
		for (Object key : json.keySet()) {
			UserScript script = new UserScript();
			script.setScriptType((String) key);
			// str makes the content text, so an object value is stored as its JSON text.
			script.setContent(str(json, (String) key));
			list.add(script);
		}
		return list;
	}

	/**
	 * {decideType, followMode, voteType, voteAmount}，枚举按key；缺少的项取SignRule的默认值，json为null时返回null。
	 */
	public static SignRule buildSignRule(JSONObject json) {
		if (json == null) {
			return null;
		}
		SignRule rule = new SignRule();
		for (SignRule.DecideType type : SignRule.DecideType.values()) {
			// A missing or unknown decideType leaves SignRule's default in place; the same holds
			// for the two loops below.
			if (type.getKey().equals(str(json, "decideType"))) {
				rule.setDecideType(type);
			}
		}
		for (SignRule.FollowMode mode : SignRule.FollowMode.values()) {
			if (mode.getKey().equals(str(json, "followMode"))) {
				rule.setFollowMode(mode);
			}
		}
		for (SignRule.VoteType type : SignRule.VoteType.values()) {
			if (type.getKey().equals(str(json, "voteType"))) {
				rule.setVoteType(type);
			}
		}
		String amount = str(json, "voteAmount");
		if (StringUtil.isNotBlank(amount)) {
			// A blank voteAmount keeps the default; a non-numeric one throws
			// NumberFormatException.
			rule.setVoteAmount(Integer.valueOf(amount));
		}
		return rule;
	}

	/**
	 * {特权key: [人员规则...]}；不认识的特权忽略。
	 */
	public static List<PrivilegeItem> buildPrivileges(JSONObject json) {
		List<PrivilegeItem> list = new ArrayList<PrivilegeItem>();
		if (json == null) {
			return list;
		}
		for (PrivilegeMode mode : PrivilegeMode.values()) {
			// Only keys matching a PrivilegeMode key are read, in enum order, and only when their
			// value is an array. Unknown keys and non-array values are skipped.
			JSONArray rules = json.optJSONArray(mode.getKey());
			if (rules != null) {
				PrivilegeItem item = new PrivilegeItem();
				item.setPrivilegeMode(mode);
				// The rules are turned back into text because the parser takes a string.
				item.setUserRuleList(UserAssignRuleParser.parse(rules.toString()));
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * [{id（目标节点）, value（条件）...}] → 目标节点ID → 条件（没有条件为空串）。
	 */
	private static Map<String, String> buildConditions(JSONArray array) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (array == null) {
			return map;
		}
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.getJSONObject(i);
			String value = str(json, "value");
			// For example, [{"id":"T2","value":"x>1"},{"id":"T3"}] gives {T2:"x>1", T3:""}. A
			// repeated id replaces the earlier condition but keeps its first position.
			map.put(str(json, "id"), value == null ? "" : value);
		}
		return map;
	}

	private static String buildPluginJson(JSONObject json, NodeType nodeType) {
		JSONObject plugin = new JSONObject();
		if (NodeType.RECEIVETASK.equals(nodeType)) {
			// The node is copied through its text, so removing keys leaves the input object
			// untouched for the trigger-flow, reminder and call-activity reads that follow.
			JSONObject message = JSONObject.fromObject(json.toString());
			// Only these four keys are removed; every other key of the node, such as attributes or
			// form, goes into the message setting.
			for (String key : new String[] { "id", "node_name", "node_type", "parentId" }) {
				message.remove(key);
			}
			plugin.put("title", ServiceTaskType.MESSAGE.getKey());
			plugin.put("json", message.toString());
		} else if (NodeType.SCRIPTTASK.equals(nodeType)) {
			JSONObject scripts = obj(json, "scripts");
			JSONObject script = new JSONObject();
			// A missing scripts object or a missing node script gives an empty script string.
			script.put("script", scripts == null || str(scripts, "node") == null ? "" : str(scripts, "node"));
			plugin.put("title", ServiceTaskType.SCRIPT.getKey());
			plugin.put("json", script.toString());
		} else if (NodeType.SERVICETASK.equals(nodeType) && text(json, "setting") != null) {
			plugin.put("title", WebServicePluginContext.TITLE);
			plugin.put("json", text(json, "setting"));
		} else {
			return null;
		}
		return plugin.toString();
	}

	/**
	 * json-lib按属性把数组key的每一项转成clazz实例；classMap给出集合属性的元素类型。
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> beans(JSONObject json, String key, Class<T> clazz, Map<String, Class<?>> classMap) {
		List<T> list = new ArrayList<T>();
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return list;
		}
		JsonConfig config = new JsonConfig();
		// The root class tells toBean which class to create for each item.
		config.setRootClass(clazz);
		if (classMap != null) {
			config.setClassMap(classMap);
		}
		for (int i = 0; i < array.size(); i++) {
			list.add((T) JSONObject.toBean(array.getJSONObject(i), config));
		}
		return list;
	}

	private static JSONObject obj(JSONObject json, String key) {
		JSONObject value = json.optJSONObject(key);
		// json-lib can represent null as a JSONObject whose isNullObject is true; that case is
		// treated as missing.
		return value == null || value.isNullObject() ? null : value;
	}

	private static String str(JSONObject json, String key) {
		Object value = json.opt(key);
		// json-lib reads a JSON null as JSONNull, not Java null, so both map to null. Numbers and
		// booleans become their text, for example 3 gives "3".
		return value == null || JSONNull.getInstance().equals(value) ? null : value.toString();
	}

	/**
	 * key的值（数组或对象）的JSON文本；没有、为null或为空数组时返回null。
	 */
	private static String text(JSONObject json, String key) {
		Object value = json.opt(key);
		// For example, "users":[] gives null, while "users":[{"type":"user"}] gives its JSON text.
		if (value == null || JSONNull.getInstance().equals(value) || (value instanceof JSONArray && ((JSONArray) value).isEmpty())) {
			return null;
		}
		return value.toString();
	}
}
