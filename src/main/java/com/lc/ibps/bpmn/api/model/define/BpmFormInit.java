/*
 * Serializable marker with no fields, naming the form-initialisation setting.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 表单初始化设置（FormInitBpmnNodeXmlHandler处理的类型）。
 */
public class BpmFormInit implements Serializable {

	private static final long serialVersionUID = 1L;
}
