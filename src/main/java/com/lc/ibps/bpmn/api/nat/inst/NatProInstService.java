/*
 * Engine-side operations on process instances: two ways to start one, suspending and activating,
 * ending, and reading or writing execution variables. The instance-level methods take the engine
 * instance ID that the start methods return. The single-variable methods take an execution ID
 * instead.
 */
package com.lc.ibps.bpmn.api.nat.inst;

import java.util.Map;

/**
 * 引擎流程实例接口：启动、挂起、恢复、结束实例，读写执行变量。
 */
public interface NatProInstService {

	/**
	 * 启动流程实例，变量中另放入curUser（发起人）；启动时的事件都在本调用内同步发布。
	 *
	 * @return 引擎流程实例ID
	 */
	String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> vars, String startUser);

	/**
	 * 启动流程实例并直接到达指定节点（取第一个节点）。
	 *
	 * @return 引擎流程实例ID
	 */
	String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> vars, String startUser, String[] destinations);

	/**
	 * Pairs with activateProcInstById; both take the engine instance ID returned by startProcInst.
	 */
	void suspendProcInstById(String bpmnInstId);

	void activateProcInstById(String bpmnInstId);

	/**
	 * 删除引擎流程实例（不发布任务完成事件）。
	 */
	void endProcInst(String bpmnInstId);

	Map<String, Object> getVariables(String bpmnInstId);

	/**
	 * 执行变量（沿执行树向上查找）。
	 */
	Object getVariable(String executionId, String name);

	/**
	 * 设置执行变量（已有该变量的上级执行上设置）。
	 */
	void setVariable(String executionId, String name, Object value);

	void setVariableLocal(String executionId, String name, Object value);
}
