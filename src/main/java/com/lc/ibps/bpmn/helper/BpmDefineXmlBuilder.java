/*
 * Converts a process definition setting, made of a global part and a list of nodes, into BPMN XML
 * by passing one XML string through a chain of handler beans. Each builder fetches its handler
 * from AppUtil and hands it the current XML, the id of the element to change and one piece of the
 * setting. The handler's output becomes the input of the next step, so later steps see every
 * earlier edit. buildGlobalXml applies the global part; buildNodeXml walks the nodes and picks a
 * builder by node type. User and sign tasks first collect plugin contexts into a list and only
 * then write that list in one plugin step, so the order of these calls matters.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.BpmFormInit;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.service.BpmDefConditionService;
import com.lc.ibps.bpmn.core.engine.def.handler.AbstractBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.AttributesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.AutoTaskBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.BoBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.ButtonsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormInitBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormOpinionsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.GlobalFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.InstFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.PluginBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.PrivilegeBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.SignRulesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.SubProcFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.TransRulesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.UserScriptBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.VariablesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.model.setting.BpmDefineGlobal;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 流程定义json转xml工具类
 */
public class BpmDefineXmlBuilder {

	/**
	 * 全局json
	 * @param setting
	 * @param bpmnXml
	 * @return
	 */
	public static String buildGlobalXml(BpmDefineSetting setting,String bpmnXml){
		// The global setting's own id is the element id for every global handler call; a null
		// global here throws a NullPointerException.
		BpmDefineGlobal global = setting.getGlobal();
		return buildGlobalXml(global.getId(), bpmnXml, global);
	}

	/**
	 * When BeanUtils.isEmpty reports no nodes, the XML comes back unchanged; otherwise each node's
	 * result feeds the next node, so a node sees the edits made for all nodes before it.
	 */
	public static String buildNodeXml(BpmDefineSetting setting,String bpmnXml){
		List<BpmDefineNode> nodes = setting.getNodes();
		if(BeanUtils.isEmpty(nodes)){
			return bpmnXml;
		}
		//节点
		for(BpmDefineNode bpmDefineNode : nodes){
			String nodeType = bpmDefineNode.getNodeType();
			String nodeId = bpmDefineNode.getId();
			// A node type with no matching case leaves the XML as it is.
			switch (NodeType.get(nodeType)) {
			case START:
				//开始节点
				bpmnXml = buildStartNodeXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case END:
				//结束节点
				bpmnXml = buildEndNodeXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case USERTASK:
				//用户节点
				bpmnXml = buildUserTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case SIGNTASK:
				//加签节点
				bpmnXml = buildSignTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case EXCLUSIVEGATEWAY:
				//网关节点
				bpmnXml = buildExclusiveGatewayXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case INCLUSIVEGATEWAY:
				//多条件网关节点
				bpmnXml = buildInclusiveGatewayXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case SERVICETASK:
				//自动执行
				bpmnXml = buildServiceTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case SCRIPTTASK:
				//脚本
				bpmnXml = buildScriptTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case RECEIVETASK:
				//系统节点
				bpmnXml = buildReceiveTask(nodeId, bpmnXml, bpmDefineNode);
				break;
			case CALLACTIVITY:
				//子流程
				buildCallActivity(nodeId, bpmnXml, bpmDefineNode);
				break;
			}
		}
		return bpmnXml;
	}
	private static String buildCallActivity(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		//子流程暂时不处理
		return bpmnXml;
	}

	private static String buildReceiveTask(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		// Receive, script and service tasks all take this path: the node's raw plugin JSON goes to
		// the auto-task handler without being parsed here.
		AutoTaskBpmnNodeXmlHandler handler = AppUtil
				.getBean(AutoTaskBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, bpmDefineNode.getPluginJson());
		return bpmnXml;
	}

	private static String buildScriptTaskXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		return buildReceiveTask(nodeId, bpmnXml, bpmDefineNode);
	}

	private static String buildServiceTaskXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		return buildReceiveTask(nodeId, bpmnXml, bpmDefineNode);
	}

	private static String buildInclusiveGatewayXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		//多条件网关条件处理
		Map<String, String> conditionMap = bpmDefineNode.getConditions();
		// Inclusive and exclusive gateways are handled identically; the node's condition map is
		// handed to the condition service keyed by this node id.
		bpmnXml = buildConditionXml(nodeId, bpmnXml, conditionMap);
		return bpmnXml;
	}

	private static String buildExclusiveGatewayXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		//网关条件处理
		Map<String, String> conditionMap = bpmDefineNode.getConditions();
		bpmnXml = buildConditionXml(nodeId, bpmnXml, conditionMap);
		return bpmnXml;
	}

	private static String buildSignTaskXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		//加签设置
		List<IBpmPluginContext> plugins = new ArrayList<IBpmPluginContext>();
		// Reuses the user-task steps, which add the user-assign and notify contexts to plugins;
		// the list must be filled before buildPluginXml writes it, and the sign rule and
		// privileges are then applied to the same element.
		bpmnXml = buildUserTaskXml(nodeId, bpmnXml, bpmDefineNode,plugins);
		//上下文插件
		bpmnXml = buildPluginXml(nodeId, bpmnXml, plugins);
		//加签规则
		SignRule signRule = bpmDefineNode.getSignRule();
		bpmnXml = buildSignRuleXml(nodeId, bpmnXml, signRule);
		List<PrivilegeItem> privileges = bpmDefineNode.getPrivileges();
		bpmnXml = buildPrivilegeXml(nodeId, bpmnXml, privileges);
		return bpmnXml;
	}

	/**
	 * 用户节点配置
	 * @param nodeId
	 * @param bpmnXml
	 * @param bpmDefineNode
	 * @return
	 */
	private static String buildUserTaskXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		//用户节点
		List<IBpmPluginContext> plugins = new ArrayList<IBpmPluginContext>();
		// The four-argument overload edits form, scripts, buttons, jump rules and attributes and
		// fills plugins; writing the plugins right after makes the plugin step the last one for a
		// plain user task.
		bpmnXml = buildUserTaskXml(nodeId, bpmnXml, bpmDefineNode,plugins);
		//上下文插件
		bpmnXml = buildPluginXml(nodeId, bpmnXml, plugins);
		return bpmnXml;
	}

	/**
	 * 用户节点相关设置
	 * @param nodeId
	 * @param bpmnXml
	 * @param bpmDefineNode
	 * @param plugins
	 * @return
	 */
	public static String buildUserTaskXml(String nodeId,String bpmnXml,BpmDefineNode bpmDefineNode,List<IBpmPluginContext> plugins){
		//用户设置
		IBpmPluginContext userPlugin = buildUserAssignPlugin(bpmDefineNode);
		// This method only adds contexts to the caller's list and never writes them to the XML, so
		// every caller must pass the list to buildPluginXml afterwards; the user-assign context
		// always comes before the notify context.
		plugins.add(userPlugin);
		//消息提醒设置
		plugins.add(buildProcNotifyPlugin(bpmDefineNode));
		//表单
		IExtForm form = bpmDefineNode.getForm();
		// Form, scripts, buttons, jump rules and attributes are applied in this order, each on the
		// output of the step before.
		bpmnXml = buildFormXml(nodeId, bpmnXml, form);
		//自定义脚本
		List<UserScript> scripts = bpmDefineNode.getScripts();
		bpmnXml = buildUserScriptsXml(nodeId, bpmnXml, scripts);
		//按钮
		List<Button> buttons = bpmDefineNode.getButtons();
		bpmnXml = buildButtonXml(nodeId, bpmnXml, buttons);
		//流转规则
		List<IJumpRule> jumpRules = bpmDefineNode.getJumpRules();
		bpmnXml = buildJumpRuleXml(nodeId, bpmnXml, jumpRules);
		//其他属性
		List<Attribute> attrs = bpmDefineNode.getAttributes();
		bpmnXml = buildAttrXml(nodeId, bpmnXml, attrs);
		return bpmnXml;
	}

	/**
	 * 用户插件
	 * @param bpmDefineNode
	 * @return
	 */
	private static IBpmPluginContext buildUserAssignPlugin(BpmDefineNode bpmDefineNode) {
		// The node's user setting arrives as a JSON string; the new context parses it into a
		// plugin definition and keeps that definition on itself for the plugin handler.
		String users = bpmDefineNode.getUsers();
		UserAssignPluginContext pluginContext = new UserAssignPluginContext();
		IBpmPluginDefine pluginDefine = pluginContext.parseJson(users);
		pluginContext.setBpmPluginDefine(pluginDefine);
		return pluginContext;
	}

	/**
	 * 结束节点
	 * @param nodeId
	 * @param bpmnXml
	 * @param bpmDefineNode
	 * @return
	 */
	private static String buildEndNodeXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		//脚本设置
		bpmnXml = buildUserScriptsXml(nodeId, bpmnXml, bpmDefineNode.getScripts());
		return bpmnXml;
	}

	/**
	 * 开始节点
	 * @param nodeId
	 * @param bpmnXml
	 * @param bpmDefineNode
	 * @return
	 */
	private static String buildStartNodeXml(String nodeId, String bpmnXml, BpmDefineNode bpmDefineNode) {
		//脚本
		bpmnXml = buildUserScriptsXml(nodeId, bpmnXml, bpmDefineNode.getScripts());
		//按钮
		bpmnXml = buildButtonXml(nodeId, bpmnXml, bpmDefineNode.getButtons());
		//其他配置
		bpmnXml = buildAttrXml(nodeId, bpmnXml, bpmDefineNode.getAttributes());
		return bpmnXml;
	}

	/**
	 * UserScript
	 * @param nodeId
	 * @param bpmnXml
	 * @param scripts
	 * @return
	 */
	private static String buildUserScriptsXml(String nodeId, String bpmnXml, List<UserScript> scripts) {
		// When BeanUtils.isEmpty reports the list empty, the XML is returned unchanged; otherwise
		// each script gets its own handler call, in list order, so three scripts mean three
		// successive rewrites.
		if(BeanUtils.isEmpty(scripts)){
			return bpmnXml;
		}
		for(UserScript userScript : scripts){
			bpmnXml = buildUserScriptXml(nodeId, bpmnXml, userScript);
		}
		return bpmnXml;
	}

	/**
	 * 全局配置json转xml
	 * @return
	 */
	private static String buildGlobalXml(String nodeId, String bpmnXml, BpmDefineGlobal global) {
		//bo
		ProcBoDefine boDefine = global.getBo();
		// The global steps run in a fixed order: business object, global form, instance form, form
		// opinions, attributes, variables and finally plugins.
		bpmnXml = buildBoXml(nodeId, bpmnXml, boDefine);
		//表单
		IExtForm globalForm = global.getGlobalForm();
		bpmnXml = buildGlobalFormXml(nodeId, bpmnXml, globalForm);
		IForm instForm = global.getInstForm();
		bpmnXml = buildInstFormXml(nodeId, bpmnXml, instForm);
		//表单意见
		List<ProcFormOpinion> formOpinions = global.getFormOpinionList();
		bpmnXml = buildFormOpinionsXml(nodeId, bpmnXml, formOpinions);
		//其他属性
		List<Attribute> attrs = global.getAttributes();
		bpmnXml = buildAttrXml(nodeId, bpmnXml, attrs);
		//变量
		List<IBpmVariableDefine> vars = global.getVariables();
		bpmnXml = buildVarXml(nodeId, bpmnXml, vars);
		//消息提醒定义
		List<IBpmPluginContext> plugins = new ArrayList<IBpmPluginContext>();
		// The notify context is added only when the global notify JSON is not empty;
		// buildPluginXml still runs with an empty list otherwise, and its handler decides what
		// that does to the XML.
		if(StringUtil.isNotEmpty(global.getProcNotify())){
			plugins.add(buildProcNotifyPlugin(global,plugins));
		}
		bpmnXml = buildPluginXml(nodeId, bpmnXml, plugins);
		return bpmnXml;
	}

	/**
	 * 消息和通知
	 * @param global
	 * @param plugins
	 * @return
	 */
	private static ProcNotifyPluginContext buildProcNotifyPlugin(BpmDefineGlobal global,
			List<IBpmPluginContext> plugins) {
		ProcNotifyPluginContext pluginContext = new ProcNotifyPluginContext();
		// The global notify JSON is parsed into a plugin definition that the new context then
		// holds.
		IBpmPluginDefine pluginDefine = pluginContext.parseJson(global.getProcNotify());
		pluginContext.setBpmPluginDefine(pluginDefine);
		return pluginContext;
	}

	/**
	 * 消息和通知
	 * @param bpmDefineNode
	 * @return
	 */
	private static ProcNotifyPluginContext buildProcNotifyPlugin(BpmDefineNode bpmDefineNode) {
		ProcNotifyPluginContext pluginContext = new ProcNotifyPluginContext();
		// Unlike the global case, the node's notify JSON is parsed without an emptiness check, so
		// every user and sign task always gets a notify context.
		IBpmPluginDefine pluginDefine = pluginContext.parseJson(bpmDefineNode.getProcNotify());
		pluginContext.setBpmPluginDefine(pluginDefine);
		return pluginContext;
	}

	private static String buildVarXml(String nodeId, String bpmnXml, List<IBpmVariableDefine> vars) {
		// This helper and the ones below look their handler up in AppUtil on each call and return
		// whatever XML the handler produces; they keep no state between calls.
		AbstractBpmnNodeXmlHandler<List<IBpmVariableDefine>> handler = AppUtil
				.getBean(VariablesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, vars);
		return bpmnXml;
	}

	private static String buildUserScriptXml(String nodeId, String bpmnXml, UserScript userScript) {
		AbstractBpmnNodeXmlHandler<UserScript> handler = AppUtil
				.getBean(UserScriptBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, userScript);
		return bpmnXml;
	}

	private static String buildJumpRuleXml(String nodeId, String bpmnXml, List<IJumpRule> jumpRules) {
		AbstractBpmnNodeXmlHandler<List<IJumpRule>> handler = AppUtil
				.getBean(TransRulesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, jumpRules);
		return bpmnXml;
	}

	private static String buildBoXml(String nodeId, String bpmnXml, ProcBoDefine boDefine) {
		AbstractBpmnNodeXmlHandler<ProcBoDefine> handler = AppUtil
				.getBean(BoBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, boDefine);
		return bpmnXml;
	}

	private static String buildAttrXml(String nodeId, String bpmnXml, List<Attribute> attrs) {
		AbstractBpmnNodeXmlHandler<List<Attribute>> handler = AppUtil
				.getBean(AttributesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, attrs);
		return bpmnXml;
	}

	private static String buildButtonXml(String nodeId, String bpmnXml, List<Button> buttons) {
		AbstractBpmnNodeXmlHandler<List<Button>> handler = AppUtil
				.getBean(ButtonsBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, buttons);
		return bpmnXml;
	}

	public static String buildPrivilegeXml(String nodeId, String bpmnXml, List<PrivilegeItem> privileges) {
		AbstractBpmnNodeXmlHandler<List<PrivilegeItem>> handler = AppUtil
				.getBean(PrivilegeBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, privileges);
		return bpmnXml;
	}

	public static String buildSignRuleXml(String nodeId, String bpmnXml, SignRule signRule) {
		AbstractBpmnNodeXmlHandler<SignRule> handler = AppUtil
				.getBean(SignRulesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, signRule);
		return bpmnXml;
	}

	/**
	 * 上下文插件
	 * @param nodeId
	 * @param bpmnXml
	 * @param plugins
	 * @return
	 */
	private static String buildPluginXml(String nodeId, String bpmnXml, List<IBpmPluginContext> plugins) {
		AbstractBpmnNodeXmlHandler<List<IBpmPluginContext>> handler = AppUtil
				.getBean(PluginBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, plugins);
		return bpmnXml;
	}

	private static String buildFormXml(String nodeId, String bpmnXml, IExtForm form) {
		AbstractBpmnNodeXmlHandler<IExtForm> handler = AppUtil
				.getBean(FormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, form);
		return bpmnXml;
	}

	private static String buildGlobalFormXml(String nodeId, String bpmnXml, IExtForm form) {
		AbstractBpmnNodeXmlHandler<IExtForm> handler = AppUtil
				.getBean(GlobalFormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, form);
		return bpmnXml;
	}

	private static String buildInstFormXml(String nodeId, String bpmnXml, IForm form) {
		// The instance form is passed as a plain IForm, while the global and node forms above are
		// IExtForm.
		AbstractBpmnNodeXmlHandler<IForm> handler = AppUtil
				.getBean(InstFormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, form);
		return bpmnXml;
	}

	private static String buildFormInitXml(String nodeId, String bpmnXml, BpmFormInit formInit) {
		AbstractBpmnNodeXmlHandler<BpmFormInit> handler = AppUtil
				.getBean(FormInitBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, formInit);
		return bpmnXml;
	}

	private static String buildSubFormXml(String nodeId, String bpmnXml, List<IForm> forms) {
		AbstractBpmnNodeXmlHandler<List<IForm>> handler = AppUtil
				.getBean(SubProcFormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, forms);
		return bpmnXml;
	}

	private static String buildFormOpinionsXml(String nodeId, String bpmnXml, List<ProcFormOpinion> list) {
		AbstractBpmnNodeXmlHandler<List<ProcFormOpinion>> handler = AppUtil
				.getBean(FormOpinionsBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, list);
		return bpmnXml;
	}

	private static String buildConditionXml(String nodeId, String bpmnXml, Map<String, String> conditionMap) {
		BpmDefConditionService conditionService = AppUtil.getBean(BpmDefConditionService.class);
		// Any failure from the condition service is rethrown as a RuntimeException whose message
		// is the fixed prefix followed by the cause's message; the cause object itself is not
		// attached.
		try {
			bpmnXml = conditionService.saveConditionByXml(bpmnXml, nodeId, conditionMap);
		} catch (Exception e) {
			throw new RuntimeException("条件设置失败！" + e.getMessage());
		}
		return bpmnXml;
	}
}
