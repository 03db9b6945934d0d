/*
 * Marker definition for web-service nodes; it declares no fields beyond its serial version.
 */
package com.lc.ibps.bpmn.plugin.execution.webservice.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * Web服务节点的插件定义；设置内容保存在上下文的JSON中。
 */
public class WebServiceNodePluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;
}
