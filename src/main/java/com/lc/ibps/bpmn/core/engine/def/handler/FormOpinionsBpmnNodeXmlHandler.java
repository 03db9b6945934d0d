/*
 * Serializes the process-level list of form opinion settings as one JSON array under the owner's
 * "formOpinions" key; an empty list yields "[]", while a null list is handed to setSetting as
 * null.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;

import java.util.List;

import net.sf.json.JSONArray;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 表单意见设置写入BPMN：process的"formOpinions"设置（ProcFormOpinion数组）。
 */
@Component
public class FormOpinionsBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<List<ProcFormOpinion>> {

	@Override
	protected void write(Element owner, List<ProcFormOpinion> setting) {
		setSetting(owner, "formOpinions", setting == null ? null : JSONArray.fromObject(setting).toString());
	}
}
