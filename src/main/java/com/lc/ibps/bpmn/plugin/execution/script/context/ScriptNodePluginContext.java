/*
 * Builds the script node's plugin definition from its settings JSON, reading only the script key
 * and ignoring every other key.
 */
package com.lc.ibps.bpmn.plugin.execution.script.context;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.plugin.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.execution.script.def.ScriptNodePluginDefine;

import net.sf.json.JSONObject;

/**
 * 脚本节点的插件上下文；设置JSON形如 {"script":"..."}。
 */
public class ScriptNodePluginContext extends AbstractBpmPluginContext {

	private static final long serialVersionUID = 1L;

	/**
	 * The title reuses the SCRIPT service-task key rather than a constant of its own.
	 */
	public String getTitle() {
		return ServiceTaskType.SCRIPT.getKey();
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		ScriptNodePluginDefine define = new ScriptNodePluginDefine();
		// Empty or null JSON yields a definition whose script stays null, while a JSON object
		// without the key gets an empty string from optString.
		if (StringUtil.isNotEmpty(json)) {
			define.setScript(JSONObject.fromObject(json).optString("script"));
		}
		return define;
	}
}
