/*
 * Maps a BpmFormInit bean to a JSON object through json-lib's bean introspection and stores the
 * text under the owner's "formInit" setting, or passes null on when there is none.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.BpmFormInit;

import net.sf.json.JSONObject;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 表单初始化设置写入BPMN：节点的"formInit"设置（BpmFormInit对象）。
 */
@Component
public class FormInitBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<BpmFormInit> {

	@Override
	protected void write(Element owner, BpmFormInit setting) {
		setSetting(owner, "formInit", setting == null ? null : JSONObject.fromObject(setting).toString());
	}
}
