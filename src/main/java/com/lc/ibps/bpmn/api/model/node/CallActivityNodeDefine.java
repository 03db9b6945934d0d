/*
 * Call-activity node definition, constructed with type CALLACTIVITY. It adds the key of the called
 * flow, a multi-instance flag, a parallel flag and a setting JSON string.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 外部子流程（调用活动）节点：被调用流程的key和多实例设置。
 */
public class CallActivityNodeDefine extends BaseNodeDefine {

	private static final long serialVersionUID = 1L;

	/** 被调用流程的定义key（calledElement） */
	private String flowKey;
	/** 是否多实例 */
	private boolean multiInstance;
	/** 多实例时是否并行 */
	private boolean parallel;
	/** 被调用流程的设置（JSON） */
	private String setting;

	public CallActivityNodeDefine() {
		super(NodeType.CALLACTIVITY);
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	/**
	 * Returns the multiInstance flag. Both flags default to false and are set by separate setters,
	 * so nothing here ties the parallel flag to this one.
	 */
	public boolean supportMuliInstance() {
		return multiInstance;
	}

	public void setMultiInstance(boolean multiInstance) {
		this.multiInstance = multiInstance;
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}
}
