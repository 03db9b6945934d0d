/*
 * Serializable outcome of a skip check, made of a flag and a skip-type string.
 */
package com.lc.ibps.bpmn.api.model.task;

import java.io.Serializable;

/**
 * 任务跳过判断的结果：是否跳过及跳过类型（SkipRes中的常量）；默认不跳过。
 */
public class SkipResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean skipTask;
	private String skipType;

	/**
	 * Leaves skipTask false and skipType null. The two-argument constructor does not check that
	 * the type agrees with the flag, so a call such as new SkipResult(true, SkipRes.SKIP_FIRST) is
	 * simply stored as given.
	 */
	public SkipResult() {
	}

	public SkipResult(boolean skipTask, String skipType) {
		this.skipTask = skipTask;
		this.skipType = skipType;
	}

	public boolean isSkipTask() {
		return skipTask;
	}

	public void setSkipTask(boolean skipTask) {
		this.skipTask = skipTask;
	}

	public String getSkipType() {
		return skipType;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}
}
