/*
 * Command carrying what starting a process instance needs: definition identifiers, subject,
 * starting user, tenant, form options, version and variables.
 */
package com.lc.ibps.bpmn.api.cmd;

/**
 * 启动流程实例的命令；流程定义按procDefId、flowKey、bpmnDefId的先后取第一个非空值。
 */
public interface ProcInstCmd extends ActionCmd {

	String getProcDefId();

	String getFlowKey();

	String getBpmnDefId();

	String getSubject();

	String getCurUserName();

	String getTenantId();

	/**
	 * 表单选项（JSON）。
	 */
	String getFormOptions();

	String getVersion();

	/**
	 * 添加流程变量。
	 */
	void addVariable(String name, Object value);
}
