/*
 * Lets a plugin context name the user-calculation plugin class whose bean computes the users.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;

/**
 * 需要计算人员的插件上下文：给出计算人员的插件bean的类。
 */
public interface IUserQueryPluginContext {

	Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass();
}
