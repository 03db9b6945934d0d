/*
 * Handler contract for one task action, called with the session holding task and command and with
 * the definition naming the action.
 */
package com.lc.ibps.bpmn.api.plugin.runtime;

import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * 任务动作执行器：办理一个动作，成功返回true。
 */
public interface ITaskActionHandler {

	boolean execute(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def);
}
