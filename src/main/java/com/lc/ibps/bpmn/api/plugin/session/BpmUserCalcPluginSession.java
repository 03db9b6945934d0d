/*
 * Immutable holder for a user-calculation plugin's inputs, keeping the variable map and business
 * data by reference exactly as given; BpmPluginSessionFactory builds it.
 */
package com.lc.ibps.bpmn.api.plugin.session;

import java.util.Map;

import com.lc.ibps.base.bo.model.DataObjectModel;

/**
 * 人员计算的会话：流程变量和业务数据。
 */
public class BpmUserCalcPluginSession {

	private final Map<String, Object> variables;
	private final DataObjectModel dataObjectModel;

	public BpmUserCalcPluginSession(Map<String, Object> variables, DataObjectModel dataObjectModel) {
		this.variables = variables;
		this.dataObjectModel = dataObjectModel;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public DataObjectModel getDataObjectModel() {
		return dataObjectModel;
	}
}
