/*
 * Turns a process definition into JSON made of a "global" object for process-wide settings and a
 * flat "nodes" array with one entry per node. Each node entry gets common fields, then
 * type-specific fields picked by a switch on the node type. Sub-process children are flattened
 * into the same array and linked back through parentId. Several builders load extra data through
 * beans from AppUtil.getBean, and some write back into the definitions they read: default buttons,
 * the button-initialized flag and the jump type. buildFormVars separately produces an id/parentId
 * tree of the business object, the process variables and three fixed process constants.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.builder.BpmTrigerFlowBuilder;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.script.def.ScriptNodePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.webservice.context.WebServicePluginContext;
import com.lc.ibps.bpmn.plugin.execution.webservice.def.WebServiceNodePluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

/**
 * @description:  流程数据构建类
 */
public class BpmDefineDataBuilder {

	/**
	 * Builds without a definition id, so call-activity nodes only report the called flow's key,
	 * its name and the node's stored setting; the overload below expands the called definition
	 * instead.
	 */
	public static String build(IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		JSONObject json = new JSONObject();
		json.accumulate("global", buildGlobal(procDef));
		json.accumulate("nodes", buildNodeDefList(procDef.getBpmNodeDefineList(), null, null));
		return json.toString();
	}

	/**
	 * Passes defId down to call-activity nodes, where it locates the called definition and embeds
	 * that definition's full build output; call activities inside it are expanded the same way.
	 */
	public static String build(String defId, IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		JSONObject json = new JSONObject();
		json.accumulate("global", buildGlobal(procDef));
		json.accumulate("nodes", buildNodeDefList(defId, procDef.getBpmNodeDefineList(), null, null));
		return json.toString();
	}

	/**
	 * 构建流程属性数据
	 *
	 * @param procDef
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject buildGlobal(IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		JSONObject json = new JSONObject();
		// The cast assumes the extension is the BpmProcExtendDefine implementation; any other
		// IBpmProcExtendDefine raises ClassCastException here.
		BpmProcExtendDefine ext = (BpmProcExtendDefine) procDef.getBpmProcExtendDefine();

		json.accumulate("id", procDef.getProcDefineKey());
		json.accumulate("bo", buildBo(ext));
		// The global form is written with rights type "flow" and no node id, so its form rights
		// are looked up at process level.
		json.accumulate("form", buildFlowExtForm(procDef.getProcDefineId(), ext.getGlobalForm()));
		// The instance form uses rights type "inst", also without a node id.
		json.accumulate("instForm", buildFlowForm(procDef.getProcDefineId(), null, "inst", ext.getInstForm()));
		json.accumulate("formOpinions", buildFormOpinions(ext.getFormOpinionList()));
		json.accumulate("attributes", buildAttributes(ext.getExtendAttributes()));
		json.accumulate("variables", buildVariables(ext.getVarList()));
		json.accumulate("procNotify", buildProcNotify(ext));

		return json;
	}

	/**
	 * 构建可用变量数据
	 *
	 * @param procDef
	 * @return
	 */
	public static String buildFormVars(IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		// Entries are appended in a fixed order: business object first, then process variables,
		// then constants. Each entry links to its parent through parentId, with 0 marking a root.
		JSONArray jsonArr = new JSONArray();
		BpmProcExtendDefine ext = (BpmProcExtendDefine) procDef.getBpmProcExtendDefine();
		buildBoVars(jsonArr, ext);
		buildVars(jsonArr, ext);
		buildBpmConstVars(jsonArr);

		return jsonArr.toString();
	}

	/**
	 * 构建BO变量树
	 *
	 * @param jsonArr
	 * @param ext
	 */
	private static void buildBoVars(JSONArray jsonArr, BpmProcExtendDefine ext) {
		// name and key fall back to "" because buildBo adds code and name only when the business
		// object's code is non-blank.
		JSONObject bo = buildBo(ext);
		if (BeanUtils.isEmpty(bo))
			return;
		JSONObject json = null;

		json = new JSONObject();
		// A fresh unique id is generated on every call, so the same definition yields different
		// ids each time.
		json.accumulate("id", UniqueIdUtil.getId());
		json.accumulate("parentId", 0);
		json.accumulate("name", bo.containsKey("name") ? bo.getString("name") : "");
		json.accumulate("attrType", "table");
		json.accumulate("key", bo.containsKey("code") ? bo.getString("code") : "");
		jsonArr.add(json);
	}

	/**
	 * 构建流程变量树
	 *
	 * @param jsonArr
	 * @param ext
	 */
	private static void buildVars(JSONArray jsonArr, BpmProcExtendDefine ext) {
		// The root id is kept so each variable entry below can point at it through parentId.
		String flowId = UniqueIdUtil.getId();
		JSONObject json = null;
		JSONObject varJson = null;

		json = new JSONObject();
		json.accumulate("id", flowId);
		json.accumulate("parentId", 0);
		json.accumulate("name", "流程变量");
		jsonArr.add(json);

		// The "流程变量" root is added before this check, so it is present even when there are no
		// variables.
		JSONArray vars = buildVariables(ext.getVarList());
		if (BeanUtils.isEmpty(vars))
			return;
		int size = vars.size();

		for (int i = 0; i < size; i++) {
			varJson = vars.getJSONObject(i);
			json = new JSONObject();
			json.accumulate("id", UniqueIdUtil.getId());
			// For variables a and b, the output is root R with parentId 0, followed by a and b,
			// both with parentId R.
			json.accumulate("parentId", flowId);
			json.accumulate("name", varJson.getString("name"));
			json.accumulate("attrType", "var");
			json.accumulate("key", varJson.getString("key"));

			jsonArr.add(json);
		}
	}

	/**
	 * 构建流程常量树
	 *
	 * @param jsonArr
	 */
	private static void buildBpmConstVars(JSONArray jsonArr) {
		// Follows the same pattern as buildVars: one root with a generated id, then three fixed
		// children for instance id, definition key and starter.
		String bpmConstantId = UniqueIdUtil.getId();
		JSONObject json = null;

		json = new JSONObject();
		json.accumulate("id", bpmConstantId);
		json.accumulate("parentId", 0);
		json.accumulate("name", "流程常量");
		jsonArr.add(json);

		json = new JSONObject();
		json.accumulate("id", UniqueIdUtil.getId());
		json.accumulate("parentId", bpmConstantId);
		json.accumulate("name", "流程实例ID");
		json.accumulate("key", "instanceId_");
		json.accumulate("attrType", "bpmConstants");
		json.accumulate("type", "string");

		jsonArr.add(json);

		json = new JSONObject();
		json.accumulate("id", UniqueIdUtil.getId());
		json.accumulate("parentId", bpmConstantId);
		json.accumulate("name", "流程定义Key");
		json.accumulate("key", "flowKey_");
		json.accumulate("attrType", "bpmConstants");
		json.accumulate("type", "string");

		jsonArr.add(json);

		json = new JSONObject();
		json.accumulate("id", UniqueIdUtil.getId());
		json.accumulate("parentId", bpmConstantId);
		json.accumulate("name", "发起人");
		json.accumulate("key", "startUser");
		json.accumulate("attrType", "bpmConstants");
		json.accumulate("type", "string");

		jsonArr.add(json);
	}

	/**
	 * 构建流程变量数据
	 *
	 * @param varList
	 * @return
	 */
	private static JSONArray buildVariables(List<IBpmVariableDefine> varList) {
		// Returns an empty array, never null, for a null or empty list, so callers can size and
		// index it directly.
		JSONArray jsonArray = new JSONArray();
		if (BeanUtils.isEmpty(varList))
			return jsonArray;

		for (IBpmVariableDefine var : varList) {
			JSONObject json = new JSONObject();
			json.accumulate("name", var.getName());
			json.accumulate("key", var.getKey());
			json.accumulate("dataType", var.getDataType());
			// isRequired is written as the string "true" or "false", not as a JSON boolean.
			json.accumulate("isRequired", var.isRequired() ? "true" : "false");
			json.accumulate("defaultVal", var.getDefaultVal());
			json.accumulate("description", var.getDescription());
			json.accumulate("nodeId", var.getNodeId());
			jsonArray.add(json);
		}

		return jsonArray;
	}

	/**
	 * 构建流程扩展通知
	 *
	 * @param ext
	 * @return
	 */
	private static JSONArray buildProcNotify(BpmProcExtendDefine ext) {
		// Three guards each return an empty array: no notify plugin context, a blank JSON string,
		// or a parsed array with no elements. Otherwise the parsed array is returned as it is.
		ProcNotifyPluginContext procNotifyPluginContext = ext.getBpmPluginContext(ProcNotifyPluginContext.class);
		if (BeanUtils.isEmpty(procNotifyPluginContext)) {
			return new JSONArray();
		}
		String json = procNotifyPluginContext.getJson();
		if (StringUtil.isEmpty(json)) {
			return new JSONArray();
		}
		JSONArray jsonArray = JSONArray.fromObject(json);
		if (JsonUtil.isEmpty(jsonArray)) {
			return new JSONArray();
		}
		return jsonArray;
	}

	/**
	 * 构建节点数据
	 *
	 * @param list
	 * @param jsonArray
	 * @param parentNode 父节点
	 * @return
	 */
	private static JSONArray buildNodeDefList(List<IBpmNodeDefine> list, JSONArray jsonArray, IBpmNodeDefine parentNode) {
		// A null array starts a new result; recursive calls for sub-processes pass the caller's
		// array so child nodes land in the same flat list.
		if (jsonArray == null) {
			jsonArray = new JSONArray();
		}
		for (IBpmNodeDefine bpmNodeDef : list) {
			// The argument is built before add runs, so sub-process children appended inside
			// buildNodeDef come before the sub-process entry itself. For nodes [A, S] where S
			// holds C1 and C2, the array ends as A, C1, C2, S.
			jsonArray.add(buildNodeDef(bpmNodeDef, jsonArray, parentNode));
		}

		return jsonArray;
	}

	/**
	 * 构建节点数据
	 *
	 * @param defId
	 * @param list
	 * @param jsonArray
	 * @param parentNode 父节点
	 * @return
	 */
	private static JSONArray buildNodeDefList(String defId, List<IBpmNodeDefine> list, JSONArray jsonArray, IBpmNodeDefine parentNode) {
		if (jsonArray == null) {
			jsonArray = new JSONArray();
		}
		for (IBpmNodeDefine bpmNodeDef : list) {
			// Same ordering as the other overload: the children of a sub-process are appended
			// before the sub-process's own entry.
			jsonArray.add(buildNodeDef(defId, bpmNodeDef, jsonArray, parentNode));
		}

		return jsonArray;
	}

	/**
	 * 构建节点
	 * @param bpmNodeDef 节点。
	 * @param jsonArray	JSON。
	 * @param parentNode 父节点
	 * @return
	 */
	private static JSONObject buildNodeDef(IBpmNodeDefine bpmNodeDef, JSONArray jsonArray, IBpmNodeDefine parentNode) {
		// Common fields are written first; the type-specific builders then add to the same object,
		// and some of them replace node_type with put.
		JSONObject jsonObject = new JSONObject();

		// 通用
		jsonObject.accumulate("node_name", bpmNodeDef.getName());
		jsonObject.accumulate("node_type", bpmNodeDef.getType().getKey());
		jsonObject.accumulate("id", bpmNodeDef.getNodeId());
		// Top-level nodes get a null parentId; children of a sub-process get the sub-process
		// node's id.
		jsonObject.accumulate("parentId", BeanUtils.isEmpty(parentNode) ? null : parentNode.getNodeId());

		// 特定
		switch (bpmNodeDef.getType()) {
			case START:
				buildStartNode(bpmNodeDef, jsonObject);
				break;
			case END:
				buildEndNode(bpmNodeDef, jsonObject);
				break;
			case USERTASK:
				buildUserTask(bpmNodeDef, jsonObject);
				break;
			case SIGNTASK:
				buildSignTask(bpmNodeDef, jsonObject);
				break;
			case EXCLUSIVEGATEWAY:
				buildExclusiveGateway(bpmNodeDef, jsonObject);
				break;
			case INCLUSIVEGATEWAY:
				buildInclusiveGateway(bpmNodeDef, jsonObject);
				break;
			case SERVICETASK:
				buildServiceTask(bpmNodeDef, jsonObject);
				break;
			// Receive tasks share the service-task builder, which rewrites node_type according to
			// the plugin's title.
			case RECEIVETASK:
				buildServiceTask(bpmNodeDef, jsonObject);
				break;
			case SCRIPTTASK:
				buildScriptTask(bpmNodeDef, jsonObject);
				break;
			// The sub-process entry itself keeps only the common fields; its children are added to
			// jsonArray as separate entries.
			case SUBPROCESS:
				buildSubProcess(bpmNodeDef, jsonObject, jsonArray);
				break;
			case CALLACTIVITY:
				buildCallActivity(bpmNodeDef, jsonObject);
				break;
			// Node types without a case, such as parallel gateways, get only the common fields.
			default:
				break;
		}

		return jsonObject;
	}

	/**
	 * 构建节点
	 * @param defId
	 * @param bpmNodeDef 节点。
	 * @param jsonArray	JSON。
	 * @param parentNode 父节点
	 * @return
	 */
	private static JSONObject buildNodeDef(String defId, IBpmNodeDefine bpmNodeDef, JSONArray jsonArray, IBpmNodeDefine parentNode) {
		JSONObject jsonObject = new JSONObject();

		// 通用
		jsonObject.accumulate("node_name", bpmNodeDef.getName());
		jsonObject.accumulate("node_type", bpmNodeDef.getType().getKey());
		jsonObject.accumulate("id", bpmNodeDef.getNodeId());
		jsonObject.accumulate("parentId", BeanUtils.isEmpty(parentNode) ? null : parentNode.getNodeId());

		// 特定
		switch (bpmNodeDef.getType()) {
			case START:
				buildStartNode(bpmNodeDef, jsonObject);
				break;
			case END:
				buildEndNode(bpmNodeDef, jsonObject);
				break;
			case USERTASK:
				buildUserTask(bpmNodeDef, jsonObject);
				break;
			case SIGNTASK:
				buildSignTask(bpmNodeDef, jsonObject);
				break;
			case EXCLUSIVEGATEWAY:
				buildExclusiveGateway(bpmNodeDef, jsonObject);
				break;
			case INCLUSIVEGATEWAY:
				buildInclusiveGateway(bpmNodeDef, jsonObject);
				break;
			case SERVICETASK:
				buildServiceTask(bpmNodeDef, jsonObject);
				break;
			case RECEIVETASK:
				buildServiceTask(bpmNodeDef, jsonObject);
				break;
			case SCRIPTTASK:
				buildScriptTask(bpmNodeDef, jsonObject);
				break;
			case SUBPROCESS:
				// Unlike the overload without defId, this recursion passes defId along, so call
				// activities nested inside sub-processes also expand their called definitions.
				buildNodeDefList(defId, ((SubProcNodeDefine) bpmNodeDef).getBpmChildProcDefine().getBpmNodeDefineList(), jsonArray, bpmNodeDef);
				break;
			case CALLACTIVITY:
				buildCallActivity(defId, bpmNodeDef, jsonObject);
				break;
			default:
				break;
		}

		return jsonObject;
	}

	private static void buildCallActivity(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		CallActivityNodeDefine nodeDefine = (CallActivityNodeDefine) bpmNodeDef;
		String flowName = "";
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		// The called flow's name is looked up by its key; if no definition is found, the name
		// stays empty and the build continues.
		BpmDefinePo po = bpmDefineRepository.getByDefKey(nodeDefine.getFlowKey());
		if (BeanUtils.isNotEmpty(po)) {
			flowName = po.getName();
		}

		JSONObject json = new JSONObject();
		json.accumulate("flowKey", nodeDefine.getFlowKey());
		json.accumulate("flowName", flowName);
		json.accumulate("isParallel", nodeDefine.isParallel());
		json.accumulate("supportMuliInstance", nodeDefine.supportMuliInstance());
		// Without a defId, the node's own stored setting is passed through unchanged.
		json.accumulate("setting", nodeDefine.getSetting());
		jsonObject.accumulate("callActivity", json);
	}

	private static void buildCallActivity(String defId, IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		CallActivityNodeDefine nodeDefine = (CallActivityNodeDefine) bpmNodeDef;
		String flowName = "";
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		BpmDefinePo po = bpmDefineRepository.getByDefKey(nodeDefine.getFlowKey());
		if (BeanUtils.isNotEmpty(po)) {
			flowName = po.getName();
		}

		JSONObject json = new JSONObject();
		json.accumulate("flowKey", nodeDefine.getFlowKey());
		json.accumulate("flowName", flowName);
		json.accumulate("isParallel", nodeDefine.isParallel());
		json.accumulate("supportMuliInstance", nodeDefine.supportMuliInstance());

		// The called definition is resolved from the parent definition id and this node's id, not
		// from the flow key. If no record is found, the whole build stops with a BaseException
		// that names the flow key.
		po = bpmDefineRepository.getCallActivity(defId, bpmNodeDef.getNodeId(), null);
		if (BeanUtils.isEmpty(po))
			throw new BaseException("子流程定义【" + nodeDefine.getFlowKey() + "】不存在或已被删除！");
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine<IBpmProcExtendDefine> procDef = bpmDefineReader.getBpmProcDefine(po.getDefId());
		// The called definition is built with its own id, and the resulting JSON text is stored
		// under setting.
		json.accumulate("setting", build(po.getDefId(), procDef));

		jsonObject.accumulate("callActivity", json);
	}

	/**
	 * 构建开始节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	private static void buildStartNode(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		// Scripts are written first; buildScripts supplies an empty START script when none is
		// configured.
		jsonObject.accumulate("scripts", buildScripts(bpmNodeDef));

		// Buttons that are already initialized are serialized as stored. Otherwise defaults are
		// installed on the node definition itself, so a later build of the same object takes this
		// first branch.
		if (!BeanUtils.isEmpty(bpmNodeDef.getLocalProperties()) && bpmNodeDef.getLocalProperties().isButtonInitialized()) {
			jsonObject.accumulate("buttons", buildButtons(bpmNodeDef));
		} else {
			// A fresh NodeAttributes is handed to addNodeProperties before setButtonInitialized,
			// so getLocalProperties must return a non-null value after that call.
			NodeAttributes nodeAttributes = new NodeAttributes();

			// 初始化节点属性
			bpmNodeDef.addNodeProperties(nodeAttributes);
			bpmNodeDef.getLocalProperties().setButtonInitialized(true);
			// Default buttons for this node type come from BpmButtonConfig and are set on the node
			// before serialization.
			List<Button> buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()), true);
			((BaseNodeDefine) bpmNodeDef).setButtons(buttons);
			jsonObject.accumulate("buttons", buildButtons(bpmNodeDef));
		}
		// Attributes are read after the steps above, so the serialized object carries
		// buttonInitialized as true.
		jsonObject.accumulate("attributes", buildAttributes(bpmNodeDef.getLocalProperties()));
	}

	/**
	 * 构建结束节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	private static void buildEndNode(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		jsonObject.accumulate("scripts", buildScripts(bpmNodeDef));
	}

	/**
	 * 构建用户任务节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	private static void buildUserTask(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		jsonObject.accumulate("users", buildUsers(bpmNodeDef));
		// Node forms use rights type "node" together with this node's id, so their rights are
		// stored per node.
		jsonObject.accumulate("form", buildFlowForm(bpmNodeDef.getBpmProcDefine().getProcDefineId(), bpmNodeDef.getNodeId(), "node", bpmNodeDef.getForm()));
		jsonObject.accumulate("scripts", buildScripts(bpmNodeDef));

		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
		// Unlike the start node, missing local properties are not created here. The flag is set
		// only when attributes exist, and default buttons are loaded in either case.
		if (BeanUtils.isNotEmpty(nodeAttributes) && nodeAttributes.isButtonInitialized()) {
    		jsonObject.accumulate("buttons", buildButtons(bpmNodeDef));
    	} else {
    		if (BeanUtils.isNotEmpty(nodeAttributes)) bpmNodeDef.getLocalProperties().setButtonInitialized(true);
    		List<Button> buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()), true);
    		((UserTaskNodeDefine) bpmNodeDef).setButtons(buttons);
    		jsonObject.accumulate("buttons", buildButtons(bpmNodeDef));
    	}

		// Jump rules, reminders, trigger flows and notifications each become an empty array when
		// nothing is configured; reminders and trigger flows are queried per definition and node.
		jsonObject.accumulate("jumpRules", buildJumpRule(bpmNodeDef));
		jsonObject.accumulate("reminders", buildRemind(bpmNodeDef));
		jsonObject.accumulate("trigerFlows", buildTrigerFlow(bpmNodeDef));
		jsonObject.accumulate("procNotify", buildProcNotify(bpmNodeDef));
		// buildWithOutGateWay may change jumpType and hidePath on nodeAttributes, so it must run
		// before the attributes are serialized on the next line.
		jsonObject.accumulate("withOutGateway", buildWithOutGateWay(bpmNodeDef));
		jsonObject.accumulate("attributes", buildAttributes(nodeAttributes));
	}

	/**
	 * 构建会签节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	private static void buildSignTask(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		// Sign tasks reuse the whole user-task output, then add signRule and privileges to the
		// same object.
		buildUserTask(bpmNodeDef, jsonObject);

		SignNodeDefine signNodeDefine = (SignNodeDefine) bpmNodeDef;
		jsonObject.accumulate("signRule", buildSignRule(signNodeDefine));
		// buildPrivileges returns null when the node has no privilege items.
		jsonObject.accumulate("privileges", buildPrivileges(signNodeDefine));
	}

	@SuppressWarnings("rawtypes")
	private static IBpmPluginDefine getAutoTaskPluginDefine(IBpmNodeDefine bpmNodeDef) {
		// Requires an AutoTaskDefine node; the returned plugin define may be null, and the callers
		// check for that.
		return ((AutoTaskDefine) bpmNodeDef).getAutoTaskBpmPluginDefine();
	}

	/**
	 * 构建脚本任务节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	private static void buildScriptTask(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		// Takes the script from the auto-task plugin; without a plugin, scripts.node is written as
		// an empty string.
		ScriptNodePluginDefine scriptNodePlugin = (ScriptNodePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);
		JSONObject json = new JSONObject();
		json.accumulate("node", BeanUtils.isNotEmpty(scriptNodePlugin) ? scriptNodePlugin.getScript() : "");
		jsonObject.accumulate("scripts", json);
	}

	/**
	 * 构建服务任务
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	@SuppressWarnings("rawtypes")
	private static void buildServiceTask(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		// Without an auto-task plugin context, nothing beyond the common fields is written.
		IBpmPluginContext pluginContext = ((AutoTaskDefine)bpmNodeDef).getAutoTaskBpmPluginContext();
		if (BeanUtils.isEmpty(pluginContext)) {
			return;
		}
    	// The title picks one of three branches: message, script, or anything else handled as a
    	// web service. The title must be non-null for equals to work.
    	String type = pluginContext.getTitle();
    	String pluginJson = "";
    	if (type.equals(ServiceTaskType.MESSAGE.getKey())) {
    		MessagePluginDefine define = (MessagePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);
    		if (BeanUtils.isEmpty(define)) {
        		return ;
        	}
    		MessagePluginContext msgPluginContext = bpmNodeDef.getPluginContext(MessagePluginContext.class);
    		pluginJson = msgPluginContext.getJson();
    		// put replaces the existing node_type, whereas accumulate on an existing key would
    		// turn the value into an array in json-lib. The type is set before the blank-JSON
    		// return, so it changes even when there are no settings.
    		jsonObject.put("node_type", NodeType.RECEIVETASK.getKey());
    		if (StringUtil.isEmpty(pluginJson)) {
    			return;
    		}
    		// Each top-level key of the message plugin JSON is copied onto the node object; for
    		// example, {"a":1,"b":2} adds a and b beside node_type and id.
    		JSONObject json = JSONObject.fromObject(pluginJson);
    		Iterator<Object> keys = json.keys();
    		while (keys.hasNext()) {
    			String key = (String) keys.next();

    			jsonObject.accumulate(key, json.get(key));
    		}

    	} else if (type.equals(ServiceTaskType.SCRIPT.getKey())) {
    		ScriptNodePluginDefine define = (ScriptNodePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);

        	if (BeanUtils.isEmpty(define)) {
        		return ;
        	}
        	// No plugin JSON is read for scripts; the script text goes to scripts.node, as in
        	// buildScriptTask.
        	jsonObject.put("node_type", NodeType.SCRIPTTASK.getKey());
        	JSONObject json = new JSONObject();
    		json.accumulate("node", define.getScript());
    		jsonObject.accumulate("scripts", json);

    	} else {
    		// Any title other than message or script is handled as a web-service plugin.
    		WebServiceNodePluginDefine define = (WebServiceNodePluginDefine) getAutoTaskPluginDefine(bpmNodeDef);
        	if (BeanUtils.isEmpty(define)) {
        		return ;
        	}

        	WebServicePluginContext wsPluginContext = bpmNodeDef.getPluginContext(WebServicePluginContext.class);
        	pluginJson = wsPluginContext.getJson();
        	// node_type becomes the service-task key before the blank check. The parsed plugin
        	// JSON is nested under setting rather than spread over the node as in the message
        	// branch.
        	jsonObject.put("node_type", NodeType.SERVICETASK.getKey());
        	if (StringUtil.isEmpty(pluginJson)) {
    			return;
    		}
        	JSONObject json = JSONObject.fromObject(pluginJson);
    		jsonObject.accumulate("setting", json);

        }
	}

	/**
	 * 构建子流程节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 * @param jsonArray
	 */
	private static void buildSubProcess(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject, JSONArray jsonArray) {
		SubProcNodeDefine subProcNodeDef = (SubProcNodeDefine) bpmNodeDef;
		IBpmProcDefine<? extends IBpmProcExtendDefine> childProcDef = subProcNodeDef.getBpmChildProcDefine();

		// Children are appended to the shared array with this node as their parent; nested
		// sub-processes recurse the same way.
		buildNodeDefList(childProcDef.getBpmNodeDefineList(), jsonArray, bpmNodeDef);
	}

	/**
	 * 构建排他网关节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	private static void buildExclusiveGateway(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		// Exclusive and inclusive gateways produce the same conditions list.
		jsonObject.accumulate("conditions", buildConditions(bpmNodeDef));
	}

	/**
	 * 构建包含网关节点
	 * @param bpmNodeDef
	 * @param jsonObject
	 */
	private static void buildInclusiveGateway(IBpmNodeDefine bpmNodeDef, JSONObject jsonObject) {
		jsonObject.accumulate("conditions", buildConditions(bpmNodeDef));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static JSONObject buildPrivileges(SignNodeDefine signNodeDef) {
		// Returns null, not an empty object, when there are no privilege items.
		List<PrivilegeItem> list = signNodeDef.getPrivilegeList();

		if (BeanUtils.isEmpty(list))
			return null;
		return getPrivilegeListJson(list);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static JSONObject getPrivilegeListJson(List<PrivilegeItem> privilegeList) {
		// Each item maps its privilege-mode key to its user rules serialized as JSON; when two
		// items share a mode, the map keeps only the later one.
		Map map = new HashMap();
		if (BeanUtils.isEmpty(privilegeList))
			return JSONObject.fromObject("{}");

		for (PrivilegeItem privilege : privilegeList) {
			JsonConfig config = new JsonConfig();
			// A missing rule list is replaced on the item itself by an empty list, so that mode
			// maps to an empty JSON array.
			if (BeanUtils.isEmpty(privilege.getUserRuleList())) {
				privilege.setUserRuleList(new ArrayList<>());
			}
			// A new JsonConfig is created for each item and prepared from that item's rules before
			// serialization.
			UserAssignRuleParser.handJsonConfig(config, privilege.getUserRuleList());
			JSON json = JSONSerializer.toJSON(privilege.getUserRuleList(), config);
			map.put(privilege.getPrivilegeMode().getKey(), json);
		}

		return JSONObject.fromObject(map);
	}

	private static JSONObject buildSignRule(SignNodeDefine signNodeDef) {
		// A missing sign rule is replaced by a default SignRule; its decide type, follow mode and
		// vote type must be non-null, or getKey throws.
		SignRule signRule = signNodeDef.getSignRule();

		JSONObject jsonObject = new JSONObject();
		if (BeanUtils.isEmpty(signRule))
			signRule = new SignRule();
		jsonObject.accumulate("decideType", signRule.getDecideType().getKey())
					.accumulate("followMode", signRule.getFollowMode().getKey())
					.accumulate("voteType", signRule.getVoteType().getKey())
					.accumulate("voteAmount", signRule.getVoteAmount());

		return jsonObject;
	}

	/**
	 * 流程按钮
	 * @param bpmNodeDef
	 * @return
	 */
	private static JSONArray buildButtons(IBpmNodeDefine bpmNodeDef) {
		// Display names come from the configured buttons for this node type, matched by alias.
		List<Button> list = bpmNodeDef.getButtonList();
		Map<String, Button> map = BpmButtonConfig.getButtonMap(bpmNodeDef.getType());

		JSONArray jsonArray = new JSONArray();
		if (BeanUtils.isEmpty(list))
			return jsonArray;

		for (Button button : list) {
			Button btn = map.get(button.getAlias());
			// aliasName is set on the node's own Button objects. When the alias is not in the
			// config map, the alias itself is used; alias x with no entry gives aliasName x.
			button.setAliasName(BeanUtils.isNotEmpty(btn) ? btn.getName() : button.getAlias());
			jsonArray.add(JSONObject.fromObject(button));
		}

		return jsonArray;
	}

	/**
	 * 自定义下一节点按钮
	 * @param bpmNodeDef
	 * @return
	 */
	private static boolean buildWithOutGateWay(IBpmNodeDefine bpmNodeDef) {
		List<IBpmNodeDefine> outcomeNodes = bpmNodeDef.getOutgoingNodeList();

		// The result is true only when the node has more than one outgoing node.
		boolean withOutGateWay = handlerSelectOutgoingNodes(outcomeNodes);

		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
		// In that case a node whose jumpType is "common" switches to "select" with the path
		// hidden; any other jumpType is left as it is. The change is made on the node's own
		// attributes object.
		if (withOutGateWay && nodeAttributes != null && "common".equals(nodeAttributes.getJumpType())) {
			nodeAttributes.setJumpType("select");
			nodeAttributes.setHidePath(true);
		}
		return withOutGateWay;
	}

	/**
	 * 后续节点
	 * @param outgoingNodes
	 * @return
	 */
	private static boolean handlerSelectOutgoingNodes(List<IBpmNodeDefine> outgoingNodes) {
		// Returns true only for two or more outgoing nodes; with zero or one, including a single
		// gateway, it returns false.
		int size = outgoingNodes.size();
		if (size == 1) {
			IBpmNodeDefine bpmNodeDef = outgoingNodes.get(0);
			NodeType nodeType = bpmNodeDef.getType();
			if (NodeType.EXCLUSIVEGATEWAY.equals(nodeType) || NodeType.INCLUSIVEGATEWAY.equals(nodeType)
					|| NodeType.PARALLELGATEWAY.equals(nodeType)) {
				return false;
			}
		}
		if (outgoingNodes.size() > 1)
			return true;
		return false;
	}

	@SuppressWarnings("rawtypes")
	private static JSONArray buildUsers(IBpmNodeDefine bpmNodeDef) {
		// Users are the raw JSON array of the user-assign plugin; no plugin or a blank string
		// gives an empty array.
		UserAssignPluginContext userPluginContext = bpmNodeDef.getPluginContext(UserAssignPluginContext.class);
		if (BeanUtils.isEmpty(userPluginContext)) {
			return new JSONArray();
		}
		String json = userPluginContext.getJson();
		if (StringUtil.isEmpty(json)) {
			return new JSONArray();
		}

		return JSONArray.fromObject(json);
	}

	/**
	 * 退回规则
	 * @param bpmNodeDef
	 * @return
	 */
	private static JSONArray buildJumpRule(IBpmNodeDefine bpmNodeDef) {
		// Jump rules are serialized bean by bean; a null or empty list gives an empty array. Sign
		// tasks reach this cast through buildUserTask as well.
		UserTaskNodeDefine def = (UserTaskNodeDefine) bpmNodeDef;
		if (BeanUtils.isNotEmpty(def.getJumpRuleList())) {
			return JSONArray.fromObject(def.getJumpRuleList());
		}
		return new JSONArray();
	}

	/**
	 * 催办记录
	 * @param bpmNodeDef
	 * @return
	 */
	private static JSONArray buildRemind(IBpmNodeDefine bpmNodeDef) {
		// Reminders are kept outside the definition and fetched by definition id and node id at
		// build time.
		String procDefId = bpmNodeDef.getBpmProcDefine().getProcDefineId();
		String nodeId = bpmNodeDef.getNodeId();
		BpmTaskReminderRepository reminderRepository = AppUtil.getBean(BpmTaskReminderRepository.class);
		List<BpmTaskReminderPo> reminders = reminderRepository.findByDefIdAndNodeId(procDefId, nodeId);

		if (BeanUtils.isEmpty(reminders)) {
			return new JSONArray();
		}

		return JSONArray.fromObject(reminders);
	}

	/**
	 * 触发流程
	 * @param bpmNodeDef
	 * @return
	 */
	private static JSONArray buildTrigerFlow(IBpmNodeDefine bpmNodeDef) {
		String procDefId = bpmNodeDef.getBpmProcDefine().getProcDefineId();
		String nodeId = bpmNodeDef.getNodeId();
		BpmTrigerFlowRepository bpmTrigerFlowRepository = AppUtil.getBean(BpmTrigerFlowRepository.class);
		List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefIdAndNodeId(procDefId, nodeId);

		if (BeanUtils.isEmpty(trigerFlows)) {
			return new JSONArray();
		}

		// Before serialization, the trigger-flow records are passed to BpmTrigerFlowBuilder
		// together with this node's buttons, which buildButtons produces again here.
		BpmTrigerFlowBuilder.build(trigerFlows, buildButtons(bpmNodeDef));

		return JSONArray.fromObject(trigerFlows);
	}

	@SuppressWarnings("rawtypes")
	private static JSONArray buildProcNotify(IBpmNodeDefine bpmNodeDef) {
		// Applies the same three guards as the process-level buildProcNotify, but reads the node's
		// own plugin context.
		ProcNotifyPluginContext procNotifyPluginContext = bpmNodeDef.getPluginContext(ProcNotifyPluginContext.class);
		if (BeanUtils.isEmpty(procNotifyPluginContext)) {
			return new JSONArray();
		}
		String json = procNotifyPluginContext.getJson();
		if (StringUtil.isEmpty(json)) {
			return new JSONArray();
		}
		JSONArray jsonArray = JSONArray.fromObject(json);
		if (JsonUtil.isEmpty(jsonArray)) {
			return new JSONArray();
		}
		return jsonArray;
	}

	private static JSONArray buildConditions(IBpmNodeDefine bpmNodeDef) {
		// Condition values and display texts are keyed by target node id; the map lookups return
		// null for targets without an entry.
		Map<String, String> conditions = bpmNodeDef.getConditionMap();
		Map<String, String> conditionDisplayMap = bpmNodeDef.getConditionDisplayMap();
		List<IBpmNodeDefine> incomeNodes = bpmNodeDef.getIncomeNodeList();
		List<IBpmNodeDefine> outgoingNodes = bpmNodeDef.getOutgoingNodeList();

		JSONArray jsonArray = new JSONArray();
		// One entry is made per outgoing node, in the order given by getOutgoingNodeList.
		for (IBpmNodeDefine outNode : outgoingNodes) {
			String key = outNode.getNodeId();
			JSONObject json = new JSONObject();
			json.accumulate("id", key);
			json.accumulate("name", outNode.getName());
			json.accumulate("value", conditions.get(key));
			json.accumulate("display", conditionDisplayMap.get(key));

			JSONArray scriptsArray = new JSONArray();
			for (IBpmNodeDefine inNode : incomeNodes) {
				// Each incoming sign task adds two ready-made expressions, agree and oppose, to
				// every outgoing branch. For example, an incoming sign task with id s1 yields ids
				// signResult_s1 == "<agree key>" and signResult_s1 == "<oppose key>".
				if (NodeType.SIGNTASK.getKey().equals(inNode.getType().getKey())) {
					JSONObject script = new JSONObject();
					script.accumulate("id", "signResult_" + inNode.getNodeId() + " == \"" + NodeStatus.AGREE.getKey() + "\"");
					script.accumulate("name", "[" + inNode.getName() + "]投票通过");

					scriptsArray.add(script);

					script = new JSONObject();
					script.accumulate("id", "signResult_" + inNode.getNodeId() + " == \"" + NodeStatus.OPPOSE.getKey() + "\"");
					script.accumulate("name", "[" + inNode.getName() + "]投票不通过");

					scriptsArray.add(script);
				}
			}

			// The sign key is present only when at least one incoming node is a sign task.
			if (scriptsArray.size() > 0) {
				json.accumulate("sign", scriptsArray);
			}

			jsonArray.add(json);
		}

		return jsonArray;
	}

	/**
	 * 构建脚本
	 * @param bpmNodeDef
	 * @return
	 */
	private static JSONObject buildScripts(IBpmNodeDefine bpmNodeDef) {
		// When the node has no scripts, the defaults supply empty script entries, so the expected
		// keys still appear with empty text.
		Map<ScriptType, String> scripts = bpmNodeDef.getScriptMap();
		if (BeanUtils.isEmpty(scripts)) {
			scripts = buildDefaultScripts(bpmNodeDef.getType());
		}
		JSONObject json = new JSONObject();
		for (ScriptType type : scripts.keySet()) {
			json.accumulate(type.getKey(), scripts.get(type));
		}

		return json;
	}

	/**
	 * Start gets START, end gets END, and user and sign tasks get CREATE and COMPLETE, all with
	 * empty text. Any other type gets an empty map and therefore an empty scripts object.
	 */
	private static Map<ScriptType, String> buildDefaultScripts(NodeType type) {
		Map<ScriptType, String> map = new HashMap<ScriptType, String>();

		if (type.equals(NodeType.START)) {
			map.put(ScriptType.START, "");
		} else if (type.equals(NodeType.END)) {
			map.put(ScriptType.END, "");
		} else if (type.equals(NodeType.USERTASK)
				|| type.equals(NodeType.SIGNTASK)) {
			map.put(ScriptType.CREATE, "");
			map.put(ScriptType.COMPLETE, "");
		}

		return map;
	}

	/**
	 * Node attributes may be null, which gives an empty object; the process-level overload below
	 * has no such check.
	 */
	private static JSONObject buildAttributes(NodeAttributes attributes) {
		if (BeanUtils.isEmpty(attributes))
			return new JSONObject();
		return JSONObject.fromObject(attributes);
	}

	private static JSONObject buildAttributes(BpmDefineAttributes attributes) {
		return JSONObject.fromObject(attributes);
	}

	/**
	 * 构建表单信息
	 *
	 * @param defId
	 * @param nodeId
	 * @param rightsType
	 * @param form
	 * @return
	 */
	private static JSONObject buildFlowForm(String defId, String nodeId, String rightsType, IForm form) {
		// Every field falls back to "" when the form is absent, so the object always carries the
		// same keys.
		JSONObject json = new JSONObject();

		json.accumulate("type", BeanUtils.isNotEmpty(form) ? form.getType().value() : "");
		json.accumulate("version", BeanUtils.isNotEmpty(form) ? form.getVersion() : "");
		json.accumulate("mobileVersion", BeanUtils.isNotEmpty(form) ? form.getMobileVersion() : "");
		json.accumulate("formValue", BeanUtils.isNotEmpty(form) ? form.getFormValue() : "");
		json.accumulate("mobileValue", BeanUtils.isNotEmpty(form) ? form.getMobileValue() : "");
		json.accumulate("name", BeanUtils.isNotEmpty(form) ? form.getName() : "");
		json.accumulate("mobileName", BeanUtils.isNotEmpty(form) ? form.getMobileName() : "");

		json.accumulate("editUrl", BeanUtils.isNotEmpty(form) ? form.getEditUrl() : "");
		// Form rights are read from the repository only when a form exists; when no rights are
		// stored, the value is null.
		json.accumulate("editFormRights", BeanUtils.isNotEmpty(form) ? buildFormRights(defId, nodeId, rightsType) : "");
		json.accumulate("mobileUrl", BeanUtils.isNotEmpty(form) ? form.getMobileUrl() : "");

		json.accumulate("templateId", BeanUtils.isNotEmpty(form) ? form.getTemplateId() : "");
		json.accumulate("templateName", BeanUtils.isNotEmpty(form) ? form.getTemplateName() : "");

		return json;
	}

	/**
	 * 构建表单信息
	 *
	 * @param defId
	 * @param form
	 * @return
	 */
	private static JSONObject buildFlowExtForm(String defId, IExtForm form) {
		// Extended forms add the pre and post handler fields on top of the regular form fields.
		JSONObject json = buildFlowForm(defId, null, "flow", form);

		json.accumulate("prevHandler", BeanUtils.isNotEmpty(form) ? form.getPrevHandler() : "");
		json.accumulate("postHandler", BeanUtils.isNotEmpty(form) ? form.getPostHandler() : "");

		return json;
	}

	private static String buildFormRights(String defId, String nodeId, String rightsType) {
		BpmFormRightsRepository bpmFormRightsRepository = AppUtil.getBean(BpmFormRightsRepository.class);
		// Rights are matched by definition id, node id and rights type; node id is null for the
		// process and instance forms.
		BpmFormRightsPo po = bpmFormRightsRepository.getByDefIdAndNodeIdAndRightsType(defId, nodeId, rightsType);

		return BeanUtils.isEmpty(po) ? null : po.getPermission();
	}

	/**
	 * 构建表单意见隐藏配置
	 * @param list
	 * @return
	 */
	private static JSONObject buildFormOpinions(List<ProcFormOpinion> list) {
		// Keyed by opinion name; element overwrites, so a repeated name keeps only the last entry.
		JSONObject jsonObject = new JSONObject();
		if (BeanUtils.isEmpty(list)) {
			return jsonObject;
		}
		for (ProcFormOpinion procFormOpinion : list) {
			JSONObject procFormOpinionObject = new JSONObject();
			procFormOpinionObject.element("nodeId", procFormOpinion.getNodeId());
			// A null hide flag counts as true, so an opinion is hidden unless its flag is
			// explicitly false.
			procFormOpinionObject.element("bpmOpinionHide", procFormOpinion.getBpmOpinionHide() == null ? true : procFormOpinion.getBpmOpinionHide().booleanValue());

			jsonObject.element(procFormOpinion.getName(), procFormOpinionObject);
		}
		return jsonObject;
	}

	/**
	 * 构建BO数据
	 *
	 * @param ext
	 * @return
	 */
	private static JSONObject buildBo(BpmProcExtendDefine ext) {
		JSONObject bo = new JSONObject();
		ProcBoDefine boDef = ext.getBoDefine();

		// These defaults apply when no business object is defined: saveMode "table", with no code,
		// name or version keys.
		String saveMode = "table";
		String name = "";
		String code = "";
		Integer version = 0;

		if (BeanUtils.isNotEmpty(boDef)) {
			// saveMode is "table" when data is saved to a table and "instance" otherwise.
			saveMode = boDef.isSaveTable() ? "table" : "instance";
			name = boDef.getName();
			code = boDef.getKey();
			version = boDef.getVersion();
		}

		bo.accumulate("saveMode", saveMode);

		// code, name and version are written together and only for a non-blank code; buildBoVars
		// checks for code and name accordingly.
		if (StringUtil.isNotBlank(code)) {
			bo.accumulate("code", code);
			bo.accumulate("name", name);
			bo.accumulate("version", version);
		}

		return bo;
	}
}
