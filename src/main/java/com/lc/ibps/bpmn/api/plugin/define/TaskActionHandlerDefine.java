/*
 * Immutable pair of an action name and the fully qualified class name of its handler, which
 * TaskActionHandlerConfig turns into one handler instance.
 */
package com.lc.ibps.bpmn.api.plugin.define;

/**
 * 任务动作执行器定义的默认实现。
 */
public class TaskActionHandlerDefine implements ITaskActionHandlerDefine {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String handlerClass;

	public TaskActionHandlerDefine(String name, String handlerClass) {
		this.name = name;
		this.handlerClass = handlerClass;
	}

	public String getName() {
		return name;
	}

	public String getHandlerClass() {
		return handlerClass;
	}
}
