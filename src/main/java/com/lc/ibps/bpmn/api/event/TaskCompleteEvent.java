/*
 * Spring event wrapping a BpmDelegateTask that is being completed; the covariant getSource lets
 * listeners read task id, node key and variables without casting.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * 引擎任务完成事件，源为正在完成的任务（引擎删除任务之前发布）。
 */
public class TaskCompleteEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public TaskCompleteEvent(BpmDelegateTask source) {
		super(source);
	}

	@Override
	public BpmDelegateTask getSource() {
		return (BpmDelegateTask) super.getSource();
	}
}
