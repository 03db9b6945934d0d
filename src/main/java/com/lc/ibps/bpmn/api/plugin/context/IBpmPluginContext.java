/*
 * Contract for a plugin context keyed by its title. The caller first calls parseJson to turn the
 * stored JSON into a definition, then calls setBpmPluginDefine so that getBpmPluginDefine returns
 * that definition.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import java.io.Serializable;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 节点或流程上的插件上下文：插件类别（标题）、设置JSON和由它解析出的插件定义。
 * <p>定义XML中按标题和JSON保存；读取时按标题建上下文，再parseJson、setBpmPluginDefine。</p>
 */
public interface IBpmPluginContext extends Serializable {

	/**
	 * 插件类别。
	 */
	String getTitle();

	/**
	 * 最近一次parseJson的设置JSON。
	 */
	String getJson();

	/**
	 * 解析设置JSON，返回插件定义（不自动设置到上下文）。
	 */
	IBpmPluginDefine parseJson(String json);

	IBpmPluginDefine getBpmPluginDefine();

	void setBpmPluginDefine(IBpmPluginDefine bpmPluginDefine);
}
