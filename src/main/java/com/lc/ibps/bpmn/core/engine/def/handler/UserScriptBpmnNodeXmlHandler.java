/*
 * Merges one script into the JSON object kept in the owner's "scripts" setting. The current object
 * is read back from the extension elements, the entry for the script's type is replaced, and the
 * whole object is written again.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import net.sf.json.JSONObject;

import org.dom4j.Element;
import org.dom4j.QName;
import org.springframework.stereotype.Component;

/**
 * 节点脚本写入BPMN：节点的"scripts"设置是脚本类型 → 脚本内容的JSON对象；
 * 每次写入一个脚本，替换同类型的脚本，其余类型保留。
 */
@Component
public class UserScriptBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<UserScript> {

	@Override
	protected void write(Element owner, UserScript setting) {
		// A null script returns without touching the setting, so any existing scripts stay as they
		// are.
		if (setting == null) {
			return;
		}
		JSONObject scripts = new JSONObject();
		Element extensionElements = owner.element("extensionElements");
		if (extensionElements != null) {
			// Only ext-setting children in the extension namespace are scanned; if several carry
			// key "scripts", the last one's text is the object merged into.
			for (Element element : extensionElements.elements(QName.get(BpmProcDefineHandler.EXT_SETTING, BpmDefineXmlUtil.EXT_NAMESPACE))) {
				if ("scripts".equals(element.attributeValue("key"))) {
					scripts = JSONObject.fromObject(element.getText());
				}
			}
		}
		// Null content is stored as an empty string; for example, {"a":"x"} plus type "b" with
		// null content becomes {"a":"x","b":""}.
		scripts.put(setting.getScriptType(), setting.getContent() == null ? "" : setting.getContent());
		setSetting(owner, "scripts", scripts.toString());
	}
}
