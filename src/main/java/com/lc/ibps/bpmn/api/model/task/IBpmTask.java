/*
 * View of a process task that exposes its IDs, name, subject, owner and node. Only the execution
 * ID and the skip result can be set.
 */
package com.lc.ibps.bpmn.api.model.task;

/**
 * 流程任务视图，BpmTaskPo实现。
 */
public interface IBpmTask {

	String getId();

	String getTaskId();

	String getName();

	String getSubject();

	String getNodeId();

	String getExecId();

	void setExecId(String execId);

	String getOwnerId();

	String getProcDefId();

	String getProcInstId();

	String getBpmnDefId();

	String getBpmnInstId();

	/**
	 * 跳过判断的结果（由BpmUtil.setTaskSkip设置）。
	 */
	SkipResult getSkipResult();

	void setSkipResult(SkipResult skipResult);
}
