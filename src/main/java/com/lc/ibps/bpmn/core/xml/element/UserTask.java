package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;userTask&gt;（人工任务）。
 */
public class UserTask extends Activity {
}
