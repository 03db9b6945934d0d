/*
 * One static helper that walks down the cause chain of an engine exception.
 */
package com.lc.ibps.bpmn.nat;

import org.activiti.engine.ActivitiException;

/**
 * 引擎把任务监听器抛出的异常包装为ActivitiException；取出模块监听器原来抛出的异常，
 * 使调用方看到模块自己的异常（如NoTaskUserException）。
 */
public final class NatExceptionUtil {

	private NatExceptionUtil() {
	}

	public static RuntimeException unwrap(ActivitiException e) {
		Throwable cause = e.getCause();
		// Skips nested ActivitiException layers and stops at the last one if it has no cause.
		// Example: Activiti → Activiti → NoTaskUserException yields the NoTaskUserException; a
		// checked cause, or no cause at all, yields e itself.
		while (cause instanceof ActivitiException && cause.getCause() != null) {
			cause = cause.getCause();
		}
		if (cause instanceof RuntimeException && !(cause instanceof ActivitiException)) {
			return (RuntimeException) cause;
		}
		return e;
	}
}
