/*
 * View of an approval record covering the task, process and parent instance identifiers, creation
 * and completion times, candidates and auditor.
 */
package com.lc.ibps.bpmn.api.model.task;

import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;

import java.util.Date;
import java.util.List;

/**
 * 审批记录视图，BpmApprovePo实现。
 */
public interface IBpmTaskApproval {

	String getTaskName();

	String getTaskKey();

	String getProcDefId();

	String getProcInstId();

	String getSupInstId();

	Date getCreateTime();

	Date getCompleteTime();

	/**
	 * 候选执行人，JSON数组[{"id","type"[,"name"]}]。
	 */
	String getQualfieds();

	/**
	 * Parsed list of candidates, while getQualfieds keeps the raw JSON. The list has its own
	 * setter, and nothing here keeps the list and the JSON in step.
	 */
	List<QualifiedExecutor> getQualifiedExecutor();

	void setQualifiedExecutor(List<QualifiedExecutor> qualifiedExecutor);

	String getAuditor();

	String getAuditorName();
}
