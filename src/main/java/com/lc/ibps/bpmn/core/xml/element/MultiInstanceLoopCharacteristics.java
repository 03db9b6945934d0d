/*
 * Reads only isSequential; when the attribute is absent the primitive stays false, so the loop
 * counts as parallel.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * BPMN元素&lt;multiInstanceLoopCharacteristics&gt;：isSequential为false时并行。
 */
public class MultiInstanceLoopCharacteristics {

	@XmlAttribute
	private boolean isSequential;

	public boolean isSequential() {
		return isSequential;
	}
}
