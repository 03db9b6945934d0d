/*
 * Writes the process's instance form, an IForm, as DefaultForm JSON text under the owner's
 * "instForm" key, and passes null on when no instance form is set.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.form.IForm;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 实例表单写入BPMN：process的"instForm"设置（DefaultForm的JSON，不含表单权限）。
 */
@Component
public class InstFormBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<IForm> {

	@Override
	protected void write(Element owner, IForm setting) {
		setSetting(owner, "instForm", setting == null ? null : DefaultForm.toJson(setting).toString());
	}
}
