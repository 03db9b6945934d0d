/*
 * Task listener shared by all user tasks. It wraps the engine task in BpmDelegateTaskImpl and
 * publishes a create or complete event through the application context; it ignores other event
 * names.
 */
package com.lc.ibps.bpmn.nat.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.event.TaskCompleteEvent;
import com.lc.ibps.bpmn.api.event.TaskCreateEvent;
import com.lc.ibps.bpmn.nat.delegate.BpmDelegateTaskImpl;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;

/**
 * 每个人工任务的引擎任务监听器：create时发布TaskCreateEvent，complete时（任务删除之前）发布TaskCompleteEvent。
 * 同步发布，在引擎命令的线程和事务中执行。
 */
public class BpmTaskEventListener implements TaskListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void notify(DelegateTask delegateTask) {
		String eventName = delegateTask.getEventName();
		if (EVENTNAME_CREATE.equals(eventName)) {
			AppUtil.publishEvent(new TaskCreateEvent(new BpmDelegateTaskImpl(delegateTask)));
		} else if (EVENTNAME_COMPLETE.equals(eventName)) {
			AppUtil.publishEvent(new TaskCompleteEvent(new BpmDelegateTaskImpl(delegateTask)));
		}
	}
}
