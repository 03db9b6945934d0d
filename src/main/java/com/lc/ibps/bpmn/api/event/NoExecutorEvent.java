/*
 * Spring event carrying a NoExecutorModel; getSource is narrowed to that type so listeners read
 * task and node details directly.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 无执行人事件：任务节点解析不到执行人时发布，事件源为NoExecutorModel。
 */
public class NoExecutorEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public NoExecutorEvent(NoExecutorModel model) {
		super(model);
	}

	@Override
	public NoExecutorModel getSource() {
		return (NoExecutorModel) super.getSource();
	}
}
