package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;inclusiveGateway&gt;（包含网关）。
 */
public class InclusiveGateway extends FlowElement {
}
