package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;endEvent&gt;（结束事件）。
 */
public class EndEvent extends FlowElement {
}
