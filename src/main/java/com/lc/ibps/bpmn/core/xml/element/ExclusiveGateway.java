package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;exclusiveGateway&gt;（排他网关）。
 */
public class ExclusiveGateway extends FlowElement {
}
