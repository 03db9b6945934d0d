/*
 * Spring event carrying a NotifyTaskModel as its source; getSource is narrowed to that type so
 * listeners need no cast.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 任务通知事件：新任务产生时发布（撤回或跳过的任务除外），事件源为NotifyTaskModel。
 */
public class TaskNotifyEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public TaskNotifyEvent(NotifyTaskModel model) {
		super(model);
	}

	@Override
	public NotifyTaskModel getSource() {
		return (NotifyTaskModel) super.getSource();
	}
}
