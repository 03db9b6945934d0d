/*
 * Replaces a service task's plugin setting, clearing all three plugin keys before writing the
 * chosen one.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.plugin.execution.webservice.context.WebServicePluginContext;

import net.sf.json.JSONObject;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 自动任务插件写入BPMN。设置为设置页节点给出的插件JSON {"title":插件标题, "json":插件设置JSON}，
 * 写为key为该标题的设置（"message"、"script"或"webService"），节点上其余自动任务插件的设置删除。
 */
@Component
public class AutoTaskBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<String> {

	@Override
	protected void write(Element owner, String setting) {
		// Clearing first leaves at most one of these three plugins on the node; a null or empty
		// setting only clears them.
		setSetting(owner, ServiceTaskType.MESSAGE.getKey(), null);
		setSetting(owner, ServiceTaskType.SCRIPT.getKey(), null);
		setSetting(owner, WebServicePluginContext.TITLE, null);
		if (StringUtil.isEmpty(setting)) {
			return;
		}
		JSONObject plugin = JSONObject.fromObject(setting);
		// A missing json field yields an empty string, which setSetting treats as removal.
		if (StringUtil.isNotEmpty(plugin.optString("title"))) {
			setSetting(owner, plugin.optString("title"), plugin.optString("json"));
		}
	}
}
