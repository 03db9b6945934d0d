/*
 * Shared base for plugin contexts. parseJson records the JSON and then hands it to the subclass's
 * buildDefine. The resulting definition is returned but not stored, so the caller must pass it to
 * setBpmPluginDefine.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 插件上下文的公共部分：保存设置JSON和插件定义；子类给出标题和JSON的解析。
 */
public abstract class AbstractBpmPluginContext implements IBpmPluginContext {

	private static final long serialVersionUID = 1L;

	private String json;
	private IBpmPluginDefine bpmPluginDefine;

	public String getJson() {
		return json;
	}

	/**
	 * Stores the JSON before building, so getJson reflects the new value even if buildDefine then
	 * throws.
	 */
	public IBpmPluginDefine parseJson(String json) {
		this.json = json;
		return buildDefine(json);
	}

	/**
	 * 由设置JSON（可能为空）建插件定义。
	 */
	protected abstract IBpmPluginDefine buildDefine(String json);

	public IBpmPluginDefine getBpmPluginDefine() {
		return bpmPluginDefine;
	}

	public void setBpmPluginDefine(IBpmPluginDefine bpmPluginDefine) {
		this.bpmPluginDefine = bpmPluginDefine;
	}
}
