/*
 * Serializes the node's jump rules as a JSON array, built by json-lib from each rule's getters,
 * and stores it under the owner's "jumpRules" setting; null is passed through.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.node.IJumpRule;

import java.util.List;

import net.sf.json.JSONArray;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 流转（跳转）规则写入BPMN：节点的"jumpRules"设置（规则数组，读出为DefaultJumpRule）。
 */
@Component
public class TransRulesBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<List<IJumpRule>> {

	@Override
	protected void write(Element owner, List<IJumpRule> setting) {
		setSetting(owner, "jumpRules", setting == null ? null : JSONArray.fromObject(setting).toString());
	}
}
