/*
 * Binds the calledElement attribute of a call activity and exposes it read-only; it is null when
 * the attribute is absent.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * BPMN元素&lt;callActivity&gt;：calledElement为被调用流程的定义key。
 */
public class CallActivity extends Activity {

	@XmlAttribute
	private String calledElement;

	public String getCalledElement() {
		return calledElement;
	}
}
