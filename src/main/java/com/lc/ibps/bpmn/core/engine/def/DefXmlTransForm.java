/*
 * Merges node settings from a stored BPMN XML into a newly converted one. transform parses both,
 * indexes every element with an id under each side's first process, then copies missing
 * extensionElements children from the old process to the new one and from each old node to the new
 * node with the same id and element name. Only the new document is changed and serialized.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.nat.def.DefTransformImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.springframework.stereotype.Component;

/**
 * 把已保存BPMN中的节点设置（extensionElements的子元素）带到新转换出的BPMN上：process对process，
 * 节点按id和元素名对应。新BPMN中已有的同名设置保留，其余从旧BPMN复制。
 */
@Component
public class DefXmlTransForm {

	private static final String EXT = DefTransformImpl.EXTENSION_ELEMENTS;

	public String transform(String oldBpmnXml, String newBpmnXml) {
		Document oldDoc;
		Document newDoc;
		try {
			oldDoc = DocumentHelper.parseText(oldBpmnXml);
			newDoc = DocumentHelper.parseText(newBpmnXml);
		} catch (DocumentException e) {
			// Unparseable XML on either side aborts with a BaseException wrapping the dom4j error.
			throw new BaseException(e);
		}
		Element oldProcess = oldDoc.getRootElement().element("process");
		Element newProcess = newDoc.getRootElement().element("process");
		if (oldProcess == null || newProcess == null) {
			// Returned as given, without reserializing, when either side has no process.
			return newBpmnXml;
		}
		Map<String, Element> oldNodes = new HashMap<String, Element>();
		collect(oldProcess, oldNodes);
		Map<String, Element> newNodes = new HashMap<String, Element>();
		collect(newProcess, newNodes);

		carry(oldProcess, newProcess);
		for (Map.Entry<String, Element> entry : newNodes.entrySet()) {
			Element oldNode = oldNodes.get(entry.getKey());
			// A node whose element type changed, say userTask to serviceTask under the same id,
			// gets nothing copied.
			if (oldNode != null && oldNode.getName().equals(entry.getValue().getName())) {
				carry(oldNode, entry.getValue());
			}
		}
		return newDoc.asXML();
	}

	/**
	 * Indexes every element with an id below the container, settings excluded.
	 */
	private void collect(Element container, Map<String, Element> nodes) {
		for (Element child : container.elements()) {
			if (EXT.equals(child.getName())) {
				continue;
			}
			String id = child.attributeValue("id");
			if (id != null) {
				// Ids are indexed across all nesting levels; a later duplicate id replaces the
				// earlier entry.
				nodes.put(id, child);
			}
			collect(child, nodes);
		}
	}

	private void carry(Element oldElement, Element newElement) {
		Element oldExt = oldElement.element(EXT);
		if (oldExt == null || oldExt.elements().isEmpty()) {
			return;
		}
		Element newExt = DefTransformImpl.ensureExtensionElements(newElement);
		Set<QName> present = new HashSet<QName>();
		for (Element child : newExt.elements()) {
			present.add(child.getQName());
		}
		for (Element child : oldExt.elements()) {
			// Presence is decided by the child's QName only, so children sharing one QName, such
			// as repeated setting elements, are copied all together or not at all.
			if (!present.contains(child.getQName())) {
				newExt.add(child.createCopy());
			}
		}
	}
}
