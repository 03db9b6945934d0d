/*
 * Builds the notification plugin definition for a process or node from its JSON settings, filing
 * each setting under the event type it names. User lookups for the receivers go to
 * UserAssignPlugin.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.context;

import java.util.Collection;
import java.util.Collections;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.plugin.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IUserQueryPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.procnotify.def.ProcNotifyPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;
import com.lc.ibps.bpmn.plugin.task.userassign.runtime.UserAssignPlugin;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;

/**
 * 流程（或节点）通知的插件上下文。设置JSON为通知设置数组，如
 * [{"eventType":"endEvent","notifyItemList":[{"messageTypes":"mail","userAssignRules":[{"type":"employee","ids":"u1"}]}]}]；
 * 未知事件的设置忽略。
 */
public class ProcNotifyPluginContext extends AbstractBpmPluginContext implements IUserQueryPluginContext {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "procNotify";

	public String getTitle() {
		return TITLE;
	}

	public Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass() {
		return UserAssignPlugin.class;
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		ProcNotifyPluginDefine define = new ProcNotifyPluginDefine();
		// Null or empty JSON yields a define whose map is left as ProcNotifyPluginDefine creates
		// it.
		if (StringUtil.isEmpty(json)) {
			return define;
		}
		JsonConfig config = new JsonConfig();
		config.setRootClass(NotifyVo.class);
		config.setClassMap(Collections.singletonMap("notifyItemList", NotifyItem.class));
		// Must follow setRootClass: handJsonConfig keeps an existing root, so NotifyVo stays the
		// root, and it copies the immutable singleton map before adding the userAssignRules
		// mapping.
		UserAssignRuleParser.handJsonConfig(config, null);
		Collection<?> vos = JSONArray.toCollection(JSONArray.fromObject(json), config);
		for (Object o : vos) {
			NotifyVo vo = (NotifyVo) o;
			for (EventType type : EventType.values()) {
				// Checks every EventType; a null or unknown eventType matches none and is dropped,
				// and two settings for the same event leave only the later one in the map.
				if (type.getKey().equals(vo.getEventType())) {
					define.getNotifyVoMap().put(type, vo);
				}
			}
		}
		return define;
	}
}
