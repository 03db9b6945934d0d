/*
 * Extension settings of a process, exposing its process-level attribute bean.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 流程的扩展设置（来自process的extensionElements）。
 */
public interface IBpmProcExtendDefine extends Serializable {

	BpmDefineAttributes getExtendAttributes();
}
