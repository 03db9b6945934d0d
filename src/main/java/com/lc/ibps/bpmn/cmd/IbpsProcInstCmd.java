/*
 * Mutable command carrying the values used to start a process instance: definition id, flow key,
 * engine definition id and subject, added to the common fields of BaseActionCmd. All four start as
 * null.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;

/**
 * 启动流程实例的命令。
 */
public class IbpsProcInstCmd extends BaseActionCmd implements ProcInstCmd {

	private String procDefId;
	private String flowKey;
	private String bpmnDefId;
	private String subject;

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
