/*
 * Writes each plugin context's JSON under its own title as a separate setting on the owner
 * element. It first resets the two known plugin keys, so the given list alone decides which plugin
 * settings carry JSON afterwards.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

import java.util.List;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 插件设置写入BPMN：每个插件上下文写一个设置，key为上下文的标题，内容为其JSON
 * （人员设置"userAssign"、消息提醒"procNotify"，节点或process上）。
 * 给出的列表即归属元素的全部这类插件：列表中没有或JSON为空的插件删除其设置。
 */
@Component
public class PluginBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<List<IBpmPluginContext>> {

	@Override
	protected void write(Element owner, List<IBpmPluginContext> setting) {
		// The reset must come before the loop: with a list holding only a userAssign context, the
		// procNotify setting is left null instead of keeping its previous JSON.
		setSetting(owner, UserAssignPluginContext.TITLE, null);
		setSetting(owner, ProcNotifyPluginContext.TITLE, null);
		// A null list therefore leaves both known plugin keys reset and writes nothing else.
		if (setting == null) {
			return;
		}
		for (IBpmPluginContext context : setting) {
			setSetting(owner, context.getTitle(), context.getJson());
		}
	}
}
