/*
 * Spring event wrapping a newly created BpmDelegateTask; the overridden getSource returns it
 * already typed, so listeners need no cast.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * 引擎任务创建事件，源为刚创建的任务。
 */
public class TaskCreateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public TaskCreateEvent(BpmDelegateTask source) {
		super(source);
	}

	@Override
	public BpmDelegateTask getSource() {
		return (BpmDelegateTask) super.getSource();
	}
}
