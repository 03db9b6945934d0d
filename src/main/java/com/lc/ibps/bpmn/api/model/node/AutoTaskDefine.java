/*
 * Node definition for automatic tasks. It adds one plugin context and one plugin definition to the
 * common node fields inherited from BaseNodeDefine. Both start null and are set independently, so
 * nothing here keeps the definition matched to the context.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 自动任务节点（脚本、服务、接收任务）及其插件（消息、脚本、Web服务）。
 */
public class AutoTaskDefine extends BaseNodeDefine {

	private static final long serialVersionUID = 1L;

	private IBpmPluginContext autoTaskBpmPluginContext;
	private IBpmPluginDefine autoTaskBpmPluginDefine;

	public AutoTaskDefine() {
	}

	/**
	 * Lets the caller choose the node type, because one class serves several kinds of automatic
	 * task. The no-argument constructor leaves the type null until setType is called.
	 */
	public AutoTaskDefine(NodeType type) {
		super(type);
	}

	public IBpmPluginContext getAutoTaskBpmPluginContext() {
		return autoTaskBpmPluginContext;
	}

	public void setAutoTaskBpmPluginContext(IBpmPluginContext autoTaskBpmPluginContext) {
		this.autoTaskBpmPluginContext = autoTaskBpmPluginContext;
	}

	public IBpmPluginDefine getAutoTaskBpmPluginDefine() {
		return autoTaskBpmPluginDefine;
	}

	public void setAutoTaskBpmPluginDefine(IBpmPluginDefine autoTaskBpmPluginDefine) {
		this.autoTaskBpmPluginDefine = autoTaskBpmPluginDefine;
	}
}
