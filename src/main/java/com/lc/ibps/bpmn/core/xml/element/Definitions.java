/*
 * JAXB root binding for definitions that collects its process children in document order; other
 * children are not bound.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * BPMN根元素&lt;definitions&gt;，只读取其中的&lt;process&gt;。
 */
@XmlRootElement(name = "definitions")
public class Definitions {

	@XmlElement(name = "process")
	private List<Process> process = new ArrayList<Process>();

	public List<Process> getProcess() {
		return process;
	}
}
