/*
 * Keeps every child of an extension elements block as a raw DOM element through @XmlAnyElement, so
 * extension settings survive unmarshalling without bindings of their own; the list starts empty.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

import org.w3c.dom.Element;

/**
 * BPMN元素&lt;extensionElements&gt;，子元素以DOM形式保留。
 */
public class ExtensionElements {

	@XmlAnyElement
	private List<Element> any = new ArrayList<Element>();

	public List<Element> getAny() {
		return any;
	}
}
