/*
 * genNewXml reads the stored XML by definition id and hands it to genNewXmlByBpmnXml, which fixes
 * the owning element before calling the subclass's write. Subclasses only choose the key and JSON
 * passed to setSetting, which either writes a setting or removes every setting with that key.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * 扩展设置写入器的共同部分：载入BPMN，定位设置的归属元素（节点ID为空或等于流程key时为process，
 * 否则为该ID的节点，可在内嵌子流程中），由子类写入后输出新的BPMN。
 * 子类通过setSetting写一个key；JSON为null或空时删除该key的设置（读出时即无此设置）。
 */
public abstract class AbstractExtSettingXmlHandler<T> extends AbstractBpmnNodeXmlHandler<T> {

	@Override
	protected String genNewXml(String defId, String nodeId, T setting) {
		return genNewXmlByBpmnXml(bpmDefineXmlRepository.get(defId).getBpmnXml(), nodeId, setting);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, T setting) {
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		// The XML must have a process child under its root, since its id is read before any node
		// lookup.
		Element owner = doc.getRootElement().element("process");
		if (StringUtil.isNotEmpty(nodeId) && !nodeId.equals(owner.attributeValue("id"))) {
			owner = BpmDefineXmlUtil.elementByID(owner, "*", nodeId);
			if (owner == null) {
				throw new BaseException("节点【" + nodeId + "】不存在！");
			}
		}
		write(owner, setting);
		return doc.asXML();
	}

	/**
	 * 把设置写到归属元素上；setting可能为null。
	 */
	protected abstract void write(Element owner, T setting);

	protected void setSetting(Element owner, String key, String json) {
		if (StringUtil.isNotEmpty(json)) {
			BpmDefineXmlUtil.setExtSetting(owner, key, json);
			return;
		}
		Element extensionElements = owner.element("extensionElements");
		if (extensionElements == null) {
			return;
		}
		// Removes every setting in the extension namespace whose key matches, so duplicates of one
		// key all go; the extensionElements element itself stays even if left empty.
		for (Element setting : extensionElements.elements(QName.get(BpmProcDefineHandler.EXT_SETTING, BpmDefineXmlUtil.EXT_NAMESPACE))) {
			if (key.equals(setting.attributeValue("key"))) {
				extensionElements.remove(setting);
			}
		}
	}
}
