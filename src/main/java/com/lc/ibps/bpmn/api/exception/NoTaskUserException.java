/*
 * Unchecked, message-only exception; as a RuntimeException it needs no throws clause.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 新任务找不到执行人且节点不允许为空执行人时抛出；非受检异常，整个动作回滚。
 */
public class NoTaskUserException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoTaskUserException(String message) {
		super(message);
	}
}
