/*
 * Plugin definition naming a task action and the handler class for it.
 */
package com.lc.ibps.bpmn.api.plugin.define;

/**
 * 任务动作执行器的定义：动作名和执行器（Spring bean）的类名。
 */
public interface ITaskActionHandlerDefine extends IBpmPluginDefine {

	String getName();

	String getHandlerClass();
}
