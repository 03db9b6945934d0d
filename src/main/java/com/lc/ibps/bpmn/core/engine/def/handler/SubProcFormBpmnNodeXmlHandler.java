/*
 * Encodes each sub-process form with DefaultForm.toJson and collects the results, in list order,
 * into one JSON array stored as the owner's "subProcForms" setting.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.form.IForm;

import java.util.List;

import net.sf.json.JSONArray;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 子流程表单写入BPMN：节点的"subProcForms"设置（DefaultForm的JSON数组，不含表单权限）。
 */
@Component
public class SubProcFormBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<List<IForm>> {

	@Override
	protected void write(Element owner, List<IForm> setting) {
		if (setting == null) {
			setSetting(owner, "subProcForms", null);
			return;
		}
		// An empty list stores "[]", which is distinct from the null case that passes null to
		// setSetting.
		JSONArray array = new JSONArray();
		for (IForm form : setting) {
			array.add(DefaultForm.toJson(form));
		}
		setSetting(owner, "subProcForms", array.toString());
	}
}
