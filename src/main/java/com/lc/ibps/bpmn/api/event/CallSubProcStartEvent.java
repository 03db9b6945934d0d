/*
 * Spring event raised before a call activity starts its sub-process; getSource returns the
 * parent's execution typed as BpmDelegateExecution, so no cast is needed.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * 调用活动启动子流程前的事件，源为父流程中调用活动的执行。
 */
public class CallSubProcStartEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CallSubProcStartEvent(BpmDelegateExecution source) {
		super(source);
	}

	@Override
	public BpmDelegateExecution getSource() {
		return (BpmDelegateExecution) super.getSource();
	}
}
