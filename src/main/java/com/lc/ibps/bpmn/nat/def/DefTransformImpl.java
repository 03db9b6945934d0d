package com.lc.ibps.bpmn.nat.def;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;
import com.lc.ibps.bpmn.nat.sign.SignRuleCalc;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 设计器XML到Activiti BPMN的转换。设计器XML的默认命名空间已被改写成xns属性，这里还原命名空间
 * （没有xns时用BPMN 2.0命名空间），process的id和name取定义的key和名称并设为可执行，
 * extensionElements的内容原样保留；process及其（子流程中的）每个节点都带一个extensionElements，
 * 供节点设置写入与合并。
 */
@Service
public class DefTransformImpl implements DefTransform {

	public static final String BPMN_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";
	public static final String EXTENSION_ELEMENTS = "extensionElements";
	private static final String XNS = "xns";
	private static final String ACTIVITI_NS = "http://activiti.org/bpmn";

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public String convert(String defKey, String name, String designerXml) {
		try {
			Document doc = DocumentHelper.parseText(designerXml);
			Element root = doc.getRootElement();
			restoreNamespace(root, BPMN_NS);
			Element process = root.element("process");
			if (process == null) {
				// With no process element the result is an empty string, the same as when parsing
				// fails.
				return "";
			}
			// addAttribute replaces the designer's id, so the deployed key always equals defKey.
			process.addAttribute("id", defKey);
			// Without a name the designer's name is kept.
			if (StringUtil.isNotEmpty(name)) {
				process.addAttribute("name", name);
			}
			process.addAttribute("isExecutable", "true");
			addExtensionElements(process);
			addSignExpressions(process);
			return doc.asXML();
		} catch (Exception e) {
			logger.error("流程定义转换失败：" + defKey, e);
			return "";
		}
	}

	/**
	 * Puts unqualified elements back into the namespace that the nearest xns attribute names
	 * (BPMN when there is none). Inside extensionElements only an explicit xns is restored.
	 */
	private void restoreNamespace(Element element, String ns) {
		String xns = element.attributeValue(XNS);
		if (xns != null) {
			element.remove(element.attribute(XNS));
			ns = xns;
		}
		// Elements that already have a namespace keep it. ns is null only inside extensionElements
		// that have no xns.
		if (ns != null && StringUtil.isEmpty(element.getNamespaceURI())) {
			element.setQName(QName.get(element.getName(), Namespace.get(ns)));
		}
		// Children of extensionElements start with no namespace, so module settings stay
		// unqualified unless they carry their own xns.
		String childNs = EXTENSION_ELEMENTS.equals(element.getName()) ? null : ns;
		for (Element child : element.elements()) {
			restoreNamespace(child, childNs);
		}
	}

	/**
	 * Gives the element, and every flow element of it with an id (recursing into sub-processes),
	 * an extensionElements child.
	 */
	private void addExtensionElements(Element container) {
		ensureExtensionElements(container);
		for (Element child : container.elements()) {
			// Only children with an id are treated as flow elements; laneSet is skipped even
			// though it has one.
			if (child.attributeValue("id") == null || "laneSet".equals(child.getName())) {
				continue;
			}
			if ("subProcess".equals(child.getName())) {
				addExtensionElements(child);
			} else {
				ensureExtensionElements(child);
			}
		}
	}

	/**
	 * A multi-instance user task is a countersign node: unless the XML names its own, its voters and
	 * completion come from the sign-rule bean (voters element variable "assignee").
	 */
	private void addSignExpressions(Element container) {
		for (Element child : container.elements()) {
			if ("subProcess".equals(child.getName())) {
				addSignExpressions(child);
			}
			Element loop = "userTask".equals(child.getName()) ? child.element("multiInstanceLoopCharacteristics") : null;
			// Skipped when the XML already sets a cardinality or an activiti collection, so the
			// designer's choice wins.
			if (loop == null || loop.element("loopCardinality") != null || loop.attribute(QName.get("collection", ACTIVITI_NS)) != null) {
				continue;
			}
			loop.addAttribute(QName.get("collection", "activiti", ACTIVITI_NS), "${" + SignRuleCalc.BEAN + ".getSignUsers(execution)}");
			// Each instance receives its voter in the variable assignee.
			loop.addAttribute(QName.get("elementVariable", "activiti", ACTIVITI_NS), "assignee");
			// An existing completion condition is kept.
			if (loop.element("completionCondition") == null) {
				loop.addElement(QName.get("completionCondition", loop.getNamespace())).setText("${" + SignRuleCalc.BEAN + ".isComplete(execution)}");
			}
		}
	}

	/**
	 * Returns the extensionElements child, creating it after any documentation so the BPMN
	 * element order is kept.
	 */
	public static Element ensureExtensionElements(Element element) {
		Element ext = element.element(EXTENSION_ELEMENTS);
		if (ext != null) {
			return ext;
		}
		// Uses the parent's namespace, which after restoration is normally BPMN.
		ext = DocumentHelper.createElement(QName.get(EXTENSION_ELEMENTS, element.getNamespace()));
		List<Node> content = element.content();
		int index = 0;
		for (int i = 0; i < content.size(); i++) {
			Node node = content.get(i);
			if (node instanceof Element && !"documentation".equals(node.getName())) {
				break;
			}
			// index ends just past the leading run of text and documentation. For content [text,
			// documentation, text, startEvent] it is 3, so the new element goes before startEvent.
			index = i + 1;
		}
		content.add(index, ext);
		return ext;
	}
}
