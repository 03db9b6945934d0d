/*
 * Rewrites the outgoing sequence flow conditions of one node in a BPMN XML string:
 * converConditionXml parses the text, convert walks the whole tree for flows whose sourceRef is
 * that node, and the document is written back out. Each matched flow loses its old
 * conditionExpression children and gets a new one in the flow's own namespace when a non-blank
 * condition is given.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * <pre>
 * BPMN XML改写工具：把节点（网关）各出口连线的条件写成BPMN 2.0的conditionExpression，
 * 供Activiti按UEL表达式求值。
 * </pre>
 */
public class DefTransFormUtil {

	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * 改写nodeId的出口连线条件。conditions的键为连线的目标节点ID，值为条件表达式（没有${}时补上）；
	 * 键中出现的连线先去掉原有条件，值为空时不再带条件；键中没有的连线不变。
	 */
	public static String converConditionXml(String nodeId, Map<String, String> conditions, String bpmnXml) {
		// With nothing to change, the input string is returned without being parsed.
		if (StringUtil.isEmpty(bpmnXml) || conditions == null || conditions.isEmpty()) {
			return bpmnXml;
		}
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		convert(doc.getRootElement(), nodeId, conditions);
		return doc.asXML();
	}

	/**
	 * 在元素及其子元素（含子流程）中找出以nodeId为起点的sequenceFlow并写入条件。
	 */
	private static void convert(Element parent, String nodeId, Map<String, String> conditions) {
		for (Element element : parent.elements()) {
			if (!"sequenceFlow".equals(element.getName())) {
				// Recursing into every other element reaches flows nested in subProcess; children
				// of a sequenceFlow are not searched. nodeId must be non-null here.
				convert(element, nodeId, conditions);
				continue;
			}
			String target = element.attributeValue("targetRef");
			if (!nodeId.equals(element.attributeValue("sourceRef")) || !conditions.containsKey(target)) {
				continue;
			}
			for (Element old : element.elements("conditionExpression")) {
				element.remove(old);
			}
			String condition = conditions.get(target);
			if (StringUtil.isBlank(condition)) {
				continue;
			}
			condition = condition.trim();
			if (!condition.startsWith("${") && !condition.startsWith("#{")) {
				// e.g. a > 1 becomes ${a > 1}, while #{x} is kept as it is.
				condition = "${" + condition + "}";
			}
			// conditionExpression是sequenceFlow的最后一个子元素，直接追加即可保持BPMN的元素顺序
			Namespace ns = element.getNamespace();
			Element expression = element.addElement(QName.get("conditionExpression", ns));
			String prefix = ns.getPrefix();
			expression.addAttribute(QName.get("type", "xsi", XSI_NS),
					StringUtil.isEmpty(prefix) ? "tFormalExpression" : prefix + ":tFormalExpression");
			expression.addText(condition);
		}
	}
}
