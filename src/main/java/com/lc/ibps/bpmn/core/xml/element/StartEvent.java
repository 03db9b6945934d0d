package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;startEvent&gt;（开始事件）。
 */
public class StartEvent extends FlowElement {
}
