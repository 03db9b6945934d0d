/*
 * Contract for a process action command: the instance, business data, current user, target node,
 * executors per node, transit variables and the gateways collected during the action.
 */
package com.lc.ibps.bpmn.api.cmd;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 一次流程动作的命令；动作期间按实例ID登记在BpmnContextUtil中，供监听器读取和传递数据。
 */
public interface ActionCmd {

	/**
	 * 流程实例ID。
	 */
	String getInstId();

	/**
	 * 业务数据（JSON）。
	 */
	String getBusData();

	/**
	 * 业务主键。
	 */
	String getBusinessKey();

	/**
	 * 当前用户ID。
	 */
	String getCurUser();

	/**
	 * 指定的目标节点。
	 */
	String getDestination();

	/**
	 * 各节点指定的执行人：节点ID → 身份列表。
	 */
	Map<String, List<BpmIdentity>> getBpmIdentities();

	/**
	 * 传递变量（不进引擎），返回可修改的原表。
	 */
	Map<String, Object> getTransitVars();

	/**
	 * Returns null when the key is not present.
	 */
	Object getTransitVars(String key);

	void addTransitVars(String key, Object value);

	/**
	 * 本次动作中已登记的网关节点。
	 */
	Collection<IBpmNodeDefine> getGateways();

	/**
	 * Adds the gateway to the collection returned by getGateways.
	 */
	void addGateway(IBpmNodeDefine gateway);
}
