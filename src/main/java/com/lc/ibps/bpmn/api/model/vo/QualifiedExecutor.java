/*
 * Candidate executor whose type, ID and name are all set by the only constructor. There are no
 * setters and no no-argument constructor, so values cannot change after creation through this
 * class.
 */
package com.lc.ibps.bpmn.api.model.vo;

import java.io.Serializable;

/**
 * 候选执行人：类型、ID与名称。
 */
public class QualifiedExecutor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String executId;
	private String executor;

	public QualifiedExecutor(String type, String executId, String executor) {
		this.type = type;
		this.executId = executId;
		this.executor = executor;
	}

	public String getType() {
		return type;
	}

	public String getExecutId() {
		return executId;
	}

	public String getExecutor() {
		return executor;
	}
}
