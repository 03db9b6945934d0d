/*
 * Holds process-level notification settings as a map from event type to NotifyVo. The map starts
 * empty and has only a getter, so callers fill or change it in place.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.def;

import java.util.HashMap;
import java.util.Map;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;

/**
 * 流程通知设置：事件 → 通知设置。
 */
public class ProcNotifyPluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	private Map<EventType, NotifyVo> notifyVoMap = new HashMap<EventType, NotifyVo>();

	public Map<EventType, NotifyVo> getNotifyVoMap() {
		return notifyVoMap;
	}
}
