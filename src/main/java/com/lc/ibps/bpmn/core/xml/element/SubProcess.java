/*
 * Embedded subprocess whose own flowElement list is filled the same way as the one in Process, so
 * elements can nest at any depth.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;

/**
 * BPMN元素&lt;subProcess&gt;（内嵌子流程），含自己的流程元素。
 */
public class SubProcess extends Activity {

	/**
	 * A subprocess with no children leaves this list empty, not null.
	 */
	@XmlElementRef(name = "flowElement", namespace = ObjectFactory.BPMN_NS, type = JAXBElement.class, required = false)
	private List<JAXBElement<? extends FlowElement>> flowElement = new ArrayList<JAXBElement<? extends FlowElement>>();

	public List<JAXBElement<? extends FlowElement>> getFlowElement() {
		return flowElement;
	}
}
