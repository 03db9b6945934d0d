/*
 * Builds one JSON object keyed by privilege mode key, with each value the JSON array of that
 * mode's user rules, and stores it as the owner's "privileges" setting.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 会签特权写入BPMN：节点的"privileges"设置，形如设置页的 {特权key: [人员规则...]}。
 */
@Component
public class PrivilegeBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<List<PrivilegeItem>> {

	@Override
	protected void write(Element owner, List<PrivilegeItem> setting) {
		if (setting == null) {
			setSetting(owner, "privileges", null);
			return;
		}
		JSONObject json = new JSONObject();
		for (PrivilegeItem item : setting) {
			// A null rule list is written as [], and when two items share a mode key, the later
			// item's rules replace the earlier ones in the object.
			json.put(item.getPrivilegeMode().getKey(), item.getUserRuleList() == null ? new JSONArray() : JSONArray.fromObject(item.getUserRuleList()));
		}
		setSetting(owner, "privileges", json.toString());
	}
}
