/*
 * Stores attribute settings in a BPMN definition, either as one JSON object on the process or as a
 * JSON array on a single node found by id. The XML is loaded, changed and serialized only when the
 * list is non-empty.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 属性设置写入BPMN。节点ID为空或等于流程key时写流程属性（process的"procAttributes"，
 * 属性名→值的JSON对象），否则写该节点的"attributes"（[{name, value}]数组）。空设置不改动XML。
 */
@Component
public class AttributesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<Attribute>> {

	@Override
	protected String genNewXml(String defId, String nodeId, List<Attribute> setting) {
		return genNewXmlByBpmnXml(bpmDefineXmlRepository.get(defId).getBpmnXml(), nodeId, setting);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<Attribute> setting) {
		if (BeanUtils.isEmpty(setting)) {
			// An empty or null list returns the input untouched, so any attributes already stored
			// stay as they were.
			return bpmnXml;
		}
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Element process = doc.getRootElement().element("process");
		if (StringUtil.isEmpty(nodeId) || nodeId.equals(process.attributeValue("id"))) {
			JSONObject json = new JSONObject();
			for (Attribute attribute : setting) {
				// Names act as keys, so a repeated name keeps the last value: [a=1, a=2] gives
				// {"a":"2"}.
				json.put(attribute.getName(), attribute.getValue());
			}
			BpmDefineXmlUtil.setExtSetting(process, "procAttributes", json.toString());
		} else {
			Element node = BpmDefineXmlUtil.elementByID(process, "*", nodeId);
			if (node == null) {
				// An id matching no element aborts with BaseException rather than returning the
				// XML unchanged.
				throw new BaseException("节点【" + nodeId + "】不存在！");
			}
			BpmDefineXmlUtil.setExtSetting(node, "attributes", JSONArray.fromObject(setting).toString());
		}
		return doc.asXML();
	}
}
