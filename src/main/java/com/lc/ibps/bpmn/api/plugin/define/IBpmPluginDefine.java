package com.lc.ibps.bpmn.api.plugin.define;

import java.io.Serializable;

/**
 * 插件定义：插件上下文从设置JSON解析出的模型。
 */
public interface IBpmPluginDefine extends Serializable {
}
