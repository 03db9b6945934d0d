/*
 * Carries a script node's script text, filled by ScriptNodePluginContext.buildDefine from the
 * settings JSON's script key.
 */
package com.lc.ibps.bpmn.plugin.execution.script.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 脚本节点的插件定义：脚本内容。
 */
public class ScriptNodePluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	private String script;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
