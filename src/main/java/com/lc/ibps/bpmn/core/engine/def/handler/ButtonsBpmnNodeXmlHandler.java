/*
 * Turns a node's button list into a JSON array string through json-lib's bean mapping and stores
 * it as the owner element's "buttons" setting; a null list reaches setSetting as null.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.node.Button;

import java.util.List;

import net.sf.json.JSONArray;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 节点按钮写入BPMN：节点的"buttons"设置（Button数组）。
 */
@Component
public class ButtonsBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<List<Button>> {

	@Override
	protected void write(Element owner, List<Button> setting) {
		setSetting(owner, "buttons", setting == null ? null : JSONArray.fromObject(setting).toString());
	}
}
