package com.lc.ibps.bpmn.core.xml.element;

/**
 * BPMN元素&lt;scriptTask&gt;（脚本任务）。
 */
public class ScriptTask extends Activity {
}
