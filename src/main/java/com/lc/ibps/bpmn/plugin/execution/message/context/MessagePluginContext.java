/*
 * Supplies the plugin context for message service task nodes, titled with the MESSAGE key.
 */
package com.lc.ibps.bpmn.plugin.execution.message.context;

import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.plugin.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;

/**
 * 消息节点的插件上下文；设置JSON为消息节点的设置对象。
 */
public class MessagePluginContext extends AbstractBpmPluginContext {

	private static final long serialVersionUID = 1L;

	public String getTitle() {
		return ServiceTaskType.MESSAGE.getKey();
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		// Ignores the JSON and returns a fresh, empty MessagePluginDefine on every call.
		return new MessagePluginDefine();
	}
}
