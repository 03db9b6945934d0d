/*
 * Base JAXB class for activity elements that adds an optional multi-instance loop setting to the
 * common flow element data; the setting stays null when the XML has none.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlElement;

/**
 * 活动节点的基类，可带多实例设置。
 */
public class Activity extends FlowElement {

	@XmlElement
	private MultiInstanceLoopCharacteristics multiInstanceLoopCharacteristics;

	public MultiInstanceLoopCharacteristics getMultiInstanceLoopCharacteristics() {
		return multiInstanceLoopCharacteristics;
	}
}
