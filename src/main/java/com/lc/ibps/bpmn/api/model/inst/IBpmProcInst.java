/*
 * Read-only view of a process instance. Its two Short constants give the forbidden flag its
 * values: 0 means not forbidden and 1 means forbidden.
 */
package com.lc.ibps.bpmn.api.model.inst;

/**
 * 流程实例视图，运行中与历史实例共用。
 */
public interface IBpmProcInst {

	/** 未禁止 */
	Short FORBIDDEN_NO = 0;
	/** 已禁止 */
	Short FORBIDDEN_YES = 1;

	String getId();

	String getProcDefId();

	String getProcDefKey();

	String getBizKey();

	String getBpmnInstId();

	String getParentInstId();

	String getCreateBy();

	String getStatus();

	String getSubject();
}
