package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;serviceTask&gt;（服务任务）。
 */
public class ServiceTask extends Activity {
}
