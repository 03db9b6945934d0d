/*
 * Message-only RuntimeException, so callers need not declare or catch it.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 启动流程失败：无法确定流程定义，或草稿不在草稿状态。
 */
public class StartFlowException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public StartFlowException(String message) {
		super(message);
	}
}
