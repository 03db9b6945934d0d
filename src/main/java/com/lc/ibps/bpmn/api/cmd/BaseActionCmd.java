/*
 * Mutable base for commands that holds the action's identity data plus three live collections:
 * process variables meant for the engine, transit variables kept out of it, and executors per node
 * ID. Getters return the internal maps and list themselves, so callers and listeners share state
 * through them. setVariables and setBpmIdentities swap in the caller's map wholesale.
 */
package com.lc.ibps.bpmn.api.cmd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 命令的公共部分：实例、当前用户、业务数据、流程变量（交给引擎）、传递变量（不进引擎）和各节点指定的执行人。
 */
public class BaseActionCmd implements ActionCmd {

	private String instId;
	private String curUser;
	private String curUserName;
	private String tenantId;
	private String formOptions;
	private String version;
	private String dataMode;
	private String destination;
	private String busData;
	private String businessKey;
	/**
	 * The collections start empty, so the add methods work without any earlier set call.
	 */
	private Map<String, Object> variables = new HashMap<String, Object>();
	private Map<String, Object> transitVars = new HashMap<String, Object>();
	private Map<String, List<BpmIdentity>> bpmIdentities = new HashMap<String, List<BpmIdentity>>();
	/**
	 * Being a list, it accepts the same gateway more than once and keeps insertion order.
	 */
	private List<IBpmNodeDefine> gateways = new ArrayList<IBpmNodeDefine>();

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getCurUser() {
		return curUser;
	}

	public void setCurUser(String curUser) {
		this.curUser = curUser;
	}

	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 业务数据的保存方式（table、instance、pair、pk）。
	 */
	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getBusData() {
		return busData;
	}

	public void setBusData(String busData) {
		this.busData = busData;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	/**
	 * 流程变量（可修改的原表）。
	 */
	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}

	/**
	 * Same effect as getVariables().put; an existing name is overwritten.
	 */
	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}

	/**
	 * Clears the current map in place, which also empties any map passed earlier to setVariables.
	 */
	public void cleanVariables() {
		variables.clear();
	}

	public Map<String, Object> getTransitVars() {
		return transitVars;
	}

	public Object getTransitVars(String key) {
		return transitVars.get(key);
	}

	public void addTransitVars(String key, Object value) {
		transitVars.put(key, value);
	}

	/**
	 * 复制全部给定的传递变量，同名的覆盖。
	 */
	public void putTransitVars(Map<String, Object> vars) {
		// Existing {a:1} merged with vars {a:2, b:3} gives {a:2, b:3}.
		transitVars.putAll(vars);
	}

	/**
	 * Clears in place, so references obtained from getTransitVars see the empty map.
	 */
	public void cleanTransitVars() {
		transitVars.clear();
	}

	public Map<String, List<BpmIdentity>> getBpmIdentities() {
		return bpmIdentities;
	}

	/**
	 * Replaces the map, so later addBpmIdentity calls write into the caller's map.
	 */
	public void setBpmIdentities(Map<String, List<BpmIdentity>> bpmIdentities) {
		this.bpmIdentities = bpmIdentities;
	}

	/**
	 * 给节点追加一个执行人。
	 */
	public void addBpmIdentity(String nodeId, BpmIdentity bpmIdentity) {
		// The node's list is created on first use, so adding X and then Y to node "n1" yields {n1:
		// [X, Y]}.
		List<BpmIdentity> list = bpmIdentities.get(nodeId);
		if (list == null) {
			list = new ArrayList<BpmIdentity>();
			bpmIdentities.put(nodeId, list);
		}
		list.add(bpmIdentity);
	}

	public Collection<IBpmNodeDefine> getGateways() {
		return gateways;
	}

	public void addGateway(IBpmNodeDefine gateway) {
		gateways.add(gateway);
	}
}
