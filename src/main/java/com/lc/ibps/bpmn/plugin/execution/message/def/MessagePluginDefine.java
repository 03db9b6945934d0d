/*
 * Marks a message node's plugin definition and declares no fields or methods of its own.
 */
package com.lc.ibps.bpmn.plugin.execution.message.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 消息节点的插件定义；设置内容保存在上下文的JSON中。
 */
public class MessagePluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;
}
