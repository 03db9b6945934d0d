/*
 * Stores the process variable definitions as a JSON array, built by json-lib from each
 * definition's getters, under the owner's "variables" setting; null is passed to setSetting
 * unchanged.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;

import java.util.List;

import net.sf.json.JSONArray;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 流程变量写入BPMN：process的"variables"设置（变量数组）。
 */
@Component
public class VariablesBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<List<IBpmVariableDefine>> {

	@Override
	protected void write(Element owner, List<IBpmVariableDefine> setting) {
		setSetting(owner, "variables", setting == null ? null : JSONArray.fromObject(setting).toString());
	}
}
