/*
 * Stores a node's form as DefaultForm JSON text under the owner's "form" setting, and hands null
 * to setSetting when the node has no form.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 节点表单写入BPMN：节点的"form"设置（DefaultForm的JSON，不含表单权限）；没有表单时删除该设置。
 */
@Component
public class FormBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<IExtForm> {

	@Override
	protected void write(Element owner, IExtForm setting) {
		setSetting(owner, "form", setting == null ? null : DefaultForm.toJson(setting).toString());
	}
}
