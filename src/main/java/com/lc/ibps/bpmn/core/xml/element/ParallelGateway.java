package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;parallelGateway&gt;（并行网关）。
 */
public class ParallelGateway extends FlowElement {
}
