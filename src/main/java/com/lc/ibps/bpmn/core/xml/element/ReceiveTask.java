package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;receiveTask&gt;（接收任务）。
 */
public class ReceiveTask extends Activity {
}
