/*
 * Root process of a definition: its id and name attributes, extensionElements, and each flow
 * element declared in ObjectFactory, kept as JAXBElement wrappers.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;

/**
 * BPMN元素&lt;process&gt;：id为流程定义key，流程元素按出现顺序保存。
 */
public class Process {

	@XmlAttribute
	private String id;
	@XmlAttribute
	private String name;
	@XmlElement
	private ExtensionElements extensionElements;
	/**
	 * Starts as an empty list, so a process without flow elements yields an empty list, not null;
	 * callers unwrap entries with getValue.
	 */
	@XmlElementRef(name = "flowElement", namespace = ObjectFactory.BPMN_NS, type = JAXBElement.class, required = false)
	private List<JAXBElement<? extends FlowElement>> flowElement = new ArrayList<JAXBElement<? extends FlowElement>>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ExtensionElements getExtensionElements() {
		return extensionElements;
	}

	public List<JAXBElement<? extends FlowElement>> getFlowElement() {
		return flowElement;
	}
}
