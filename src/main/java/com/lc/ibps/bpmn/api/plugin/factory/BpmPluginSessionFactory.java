/*
 * Spring component that wraps its arguments into the two plugin session types; each call returns a
 * new session holding the given references, with no state kept between calls.
 */
package com.lc.ibps.bpmn.api.plugin.factory;

import java.util.Map;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * 插件会话工厂。
 */
@Component
public class BpmPluginSessionFactory {

	/**
	 * The variables map and business data are stored as passed, so changes made through the
	 * session reach the caller's own objects.
	 */
	public BpmUserCalcPluginSession buildBpmUserCalcPluginSession(Map<String, Object> variables, DataObjectModel dataObjectModel) {
		return new BpmUserCalcPluginSession(variables, dataObjectModel);
	}

	/**
	 * @param bpmDelegateTask 引擎任务，可为空
	 */
	public TaskActionPluginSession buildTaskActionPluginSession(BpmDelegateTask bpmDelegateTask, TaskFinishCmd taskFinishCmd) {
		return new TaskActionPluginSession(bpmDelegateTask, taskFinishCmd);
	}
}
