/*
 * Holds the id and name attributes and the extensionElements child that every BPMN element read
 * from a definition shares. Subclasses add fields per tag. With field access set in package-info,
 * JAXB fills these fields directly.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * 流程元素的基类；每种元素各有子类（比较流程变化时按类名区分元素种类）。
 */
public class FlowElement {

	@XmlAttribute
	private String id;
	@XmlAttribute
	private String name;
	@XmlElement
	private ExtensionElements extensionElements;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ExtensionElements getExtensionElements() {
		return extensionElements;
	}
}
