/*
 * Holds one parsed process node: its identity and type, links to neighbouring nodes, owning
 * process, conditions, attributes, buttons, form, scripts and plugin contexts. Collections start
 * empty. The getters return the live collections, so callers fill the neighbour lists, condition
 * maps, script map and plugin contexts by mutating what they get back. Equality and hash code
 * depend only on the node ID, so a node works as a set member or map key only while its ID is set
 * and unchanged.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

/**
 * 节点的通用实现，开始、结束、网关节点直接使用本类。
 */
public class BaseNodeDefine implements IBpmNodeDefine {

	private static final long serialVersionUID = 1L;

	private String nodeId;
	private String name;
	private NodeType type;
	/**
	 * The incoming and outgoing lists have no setters and are populated only through the returned
	 * list references.
	 */
	private List<IBpmNodeDefine> incomeNodeList = new ArrayList<IBpmNodeDefine>();
	private List<IBpmNodeDefine> outgoingNodeList = new ArrayList<IBpmNodeDefine>();
	private IBpmProcDefine<? extends IBpmProcExtendDefine> bpmProcDefine;
	/**
	 * LinkedHashMap keeps insertion order, so iterating the conditions follows the order in which
	 * they were added; the display map below behaves the same way.
	 */
	private Map<String, String> conditionMap = new LinkedHashMap<String, String>();
	private List<Attribute> attributes = new ArrayList<Attribute>();
	private Map<String, String> conditionDisplayMap = new LinkedHashMap<String, String>();
	/**
	 * Null until addNodeProperties is called.
	 */
	private NodeAttributes localProperties;
	private List<Button> buttonList = new ArrayList<Button>();
	private IForm form;
	private Map<ScriptType, String> scriptMap = new LinkedHashMap<ScriptType, String>();
	private List<IBpmPluginContext> pluginContextList = new ArrayList<IBpmPluginContext>();
	private String bpmGatewayExecId;

	public BaseNodeDefine() {
	}

	public BaseNodeDefine(NodeType type) {
		this.type = type;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NodeType getType() {
		return type;
	}

	public void setType(NodeType type) {
		this.type = type;
	}

	public List<IBpmNodeDefine> getIncomeNodeList() {
		return incomeNodeList;
	}

	public List<IBpmNodeDefine> getOutgoingNodeList() {
		return outgoingNodeList;
	}

	public IBpmProcDefine<? extends IBpmProcExtendDefine> getBpmProcDefine() {
		return bpmProcDefine;
	}

	public void setBpmProcDefine(IBpmProcDefine<? extends IBpmProcExtendDefine> bpmProcDefine) {
		this.bpmProcDefine = bpmProcDefine;
	}

	public Map<String, String> getConditionMap() {
		return conditionMap;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public Map<String, String> getConditionDisplayMap() {
		return conditionDisplayMap;
	}

	public NodeAttributes getLocalProperties() {
		return localProperties;
	}

	/**
	 * Replaces any earlier value rather than merging with it, despite the "add" in the name.
	 */
	public void addNodeProperties(NodeAttributes nodeAttributes) {
		this.localProperties = nodeAttributes;
	}

	public List<Button> getButtonList() {
		return buttonList;
	}

	public void setButtons(List<Button> buttons) {
		this.buttonList = buttons;
	}

	public IForm getForm() {
		return form;
	}

	public void setForm(IForm form) {
		this.form = form;
	}

	public Map<ScriptType, String> getScriptMap() {
		return scriptMap;
	}

	public List<IBpmPluginContext> getPluginContextList() {
		return pluginContextList;
	}

	/**
	 * Returns the first context in list order that is an instance of clazz, so a subclass context
	 * also matches a superclass argument. For example, if an IBpmPluginContext is requested, the
	 * first element is returned. Returns null when nothing matches or the list is empty.
	 */
	@SuppressWarnings("unchecked")
	public <T extends IBpmPluginContext> T getPluginContext(Class<T> clazz) {
		for (IBpmPluginContext context : pluginContextList) {
			if (clazz.isInstance(context)) {
				return (T) context;
			}
		}
		return null;
	}

	public String getBpmGatewayExecId() {
		return bpmGatewayExecId;
	}

	public void setBpmGatewayExecId(String bpmGatewayExecId) {
		this.bpmGatewayExecId = bpmGatewayExecId;
	}

	/**
	 * Two nodes are equal when the other object is any IBpmNodeDefine with the same non-null node
	 * ID. A node whose ID is null equals nothing, including itself.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof IBpmNodeDefine && nodeId != null && nodeId.equals(((IBpmNodeDefine) obj).getNodeId());
	}

	/**
	 * Matches equals: a null ID hashes to 0, and any other ID uses the ID string's hash.
	 */
	@Override
	public int hashCode() {
		return nodeId == null ? 0 : nodeId.hashCode();
	}

	/**
	 * Joins the type and ID with a colon. For example, a type printing as USERTASK with ID task1
	 * gives "USERTASK:task1", and a node with nothing set gives "null:null".
	 */
	@Override
	public String toString() {
		return type + ":" + nodeId;
	}
}
