/*
 * Read contract for a parsed process node, exposing its identity, type, neighbour lists, owning
 * process, outgoing conditions, attributes, buttons, form, scripts and plugin contexts. The
 * condition map and the condition display map are both keyed by target node ID, so one ID links a
 * condition to its display text. Only two mutators are declared: addNodeProperties for local
 * properties and setBpmGatewayExecId for the gateway execution ID recorded at runtime.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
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
 * 解析后的流程节点：标识、类型、前后节点、所属流程和扩展设置。两个节点的ID相同即相等。
 */
public interface IBpmNodeDefine extends Serializable {

	String getNodeId();

	String getName();

	NodeType getType();

	List<IBpmNodeDefine> getIncomeNodeList();

	List<IBpmNodeDefine> getOutgoingNodeList();

	/**
	 * 节点所属的流程（内嵌子流程中的节点属于子流程）。
	 */
	IBpmProcDefine<? extends IBpmProcExtendDefine> getBpmProcDefine();

	/**
	 * 出口连线的条件：目标节点ID → 条件表达式。
	 */
	Map<String, String> getConditionMap();

	/**
	 * 节点属性（extensionElements中的"attributes"设置）。
	 */
	List<Attribute> getAttributes();

	/**
	 * 出口连线条件的显示文本：目标节点ID → 文本。
	 */
	Map<String, String> getConditionDisplayMap();

	/**
	 * 节点本地属性（由"attributes"设置构建），没有设置时为null。
	 */
	NodeAttributes getLocalProperties();

	/**
	 * Supplies the value that getLocalProperties returns; in BaseNodeDefine a later call replaces
	 * the earlier value.
	 */
	void addNodeProperties(NodeAttributes nodeAttributes);

	List<Button> getButtonList();

	IForm getForm();

	/**
	 * 节点脚本：脚本类型 → 脚本内容。
	 */
	Map<ScriptType, String> getScriptMap();

	/**
	 * 节点上给定类型的插件上下文，没有时返回null。
	 */
	<T extends IBpmPluginContext> T getPluginContext(Class<T> clazz);

	/**
	 * 运行时记录的网关执行ID。
	 */
	String getBpmGatewayExecId();

	void setBpmGatewayExecId(String bpmGatewayExecId);
}
