/*
 * Plugin context for web-service nodes whose buildDefine ignores its JSON argument and returns a
 * new, empty definition on every call.
 */
package com.lc.ibps.bpmn.plugin.execution.webservice.context;

import com.lc.ibps.bpmn.api.plugin.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.execution.webservice.def.WebServiceNodePluginDefine;

/**
 * Web服务节点的插件上下文；设置JSON为服务调用的设置对象。
 */
public class WebServicePluginContext extends AbstractBpmPluginContext {

	private static final long serialVersionUID = 1L;

	/**
	 * Constant shared by getTitle and by any code that needs to name this context.
	 */
	public static final String TITLE = "webService";

	public String getTitle() {
		return TITLE;
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		return new WebServiceNodePluginDefine();
	}
}
