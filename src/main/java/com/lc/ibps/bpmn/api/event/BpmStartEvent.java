/*
 * Spring event wrapping a BpmStartModel; getSource is overridden with a covariant return so
 * listeners need no cast.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 流程启动事件：引擎启动前（PREV）与启动后（POST）各发布一次，事件源为BpmStartModel。
 */
public class BpmStartEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public BpmStartEvent(BpmStartModel model) {
		super(model);
	}

	@Override
	public BpmStartModel getSource() {
		return (BpmStartModel) super.getSource();
	}
}
