/*
 * Writes the process's global form as DefaultForm JSON under the owner's "globalForm" setting,
 * using the same form encoding as node forms; null passes through unchanged.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 全局表单写入BPMN：process的"globalForm"设置（DefaultForm的JSON，不含表单权限）。
 */
@Component
public class GlobalFormBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<IExtForm> {

	@Override
	protected void write(Element owner, IExtForm setting) {
		setSetting(owner, "globalForm", setting == null ? null : DefaultForm.toJson(setting).toString());
	}
}
