/*
 * Spring event carrying a DoNextModel; the overridden getSource returns that model directly so
 * listeners avoid casting.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 任务办理事件：任务动作处理器执行前（PREV）与执行后（POST）各发布一次，事件源为DoNextModel。
 */
public class DoNextEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public DoNextEvent(DoNextModel model) {
		super(model);
	}

	@Override
	public DoNextModel getSource() {
		return (DoNextModel) super.getSource();
	}
}
