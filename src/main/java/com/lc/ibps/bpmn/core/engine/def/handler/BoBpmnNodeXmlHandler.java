/*
 * Writes the business object binding as json-lib JSON under key bo on the owning element; a null
 * binding removes that key.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;

import net.sf.json.JSONObject;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 业务对象绑定写入BPMN：process的"bo"设置（ProcBoDefine对象）。
 */
@Component
public class BoBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<ProcBoDefine> {

	@Override
	protected void write(Element owner, ProcBoDefine setting) {
		setSetting(owner, "bo", setting == null ? null : JSONObject.fromObject(setting).toString());
	}
}
