package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.helper.BpmDefineSettinglBuilder;
import com.lc.ibps.bpmn.helper.BpmDefineXmlBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * 流程定义BPMN的读写工具。设置以扩展元素保存：节点（或process）的extensionElements下
 * 每个键一个&lt;ext:setting xmlns:ext="urn:ibps:bpmn:ext" key="KEY"&gt;JSON&lt;/ext:setting&gt;。
 */
public class BpmDefineXmlUtil {

	public static final String EXT_NAMESPACE = "urn:ibps:bpmn:ext";

	private static final QName SETTING = QName.get("setting", "ext", EXT_NAMESPACE);

	/**
	 * 把设置页JSON写入该定义当前保存的BPMN（先全局设置，再各节点设置），返回新的BPMN（不保存）。
	 */
	public static String getNewXml(String defId, String settingJson) {
		String bpmnXml = AppUtil.getBean(BpmDefineXmlRepository.class).get(defId).getBpmnXml();
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(settingJson);
		bpmnXml = BpmDefineXmlBuilder.buildGlobalXml(setting, bpmnXml);
		return BpmDefineXmlBuilder.buildNodeXml(setting, bpmnXml);
	}

	/**
	 * 在scope的后代（任意深度，先序）中查找id匹配的元素；tagName按本地名匹配，"*"表示任意元素。
	 */
	public static Element elementByID(Element scope, String tagName, String id) {
		for (Element child : scope.elements()) {
			if (id != null && id.equals(child.attributeValue("id")) && ("*".equals(tagName) || tagName.equals(child.getName()))) {
				return child;
			}
			Element found = elementByID(child, tagName, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 写入一项扩展设置：替换owner的extensionElements下同key的ext:setting；
	 * extensionElements不存在时新建，按BPMN顺序放在documentation之后、其余子元素之前。
	 */
	public static void setExtSetting(Element owner, String key, String json) {
		Element extensionElements = owner.element("extensionElements");
		if (extensionElements == null) {
			extensionElements = DocumentHelper.createElement(QName.get("extensionElements", owner.getNamespace()));
			List<Element> children = owner.elements();
			int index = 0;
			while (index < children.size() && "documentation".equals(children.get(index).getName())) {
				index++;
			}
			children.add(index, extensionElements);
		}
		for (Element setting : extensionElements.elements(SETTING)) {
			if (key.equals(setting.attributeValue("key"))) {
				extensionElements.remove(setting);
			}
		}
		Element setting = extensionElements.addElement(SETTING);
		setting.addAttribute("key", key);
		setting.setText(json);
	}
}
