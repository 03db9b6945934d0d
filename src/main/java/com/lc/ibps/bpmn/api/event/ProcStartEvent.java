/*
 * Spring event raised when a process or sub-process instance starts; getSource returns the new
 * instance's execution as BpmDelegateExecution without a cast.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * 流程实例（主流程或子流程）启动事件，源为新实例的执行。
 */
public class ProcStartEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public ProcStartEvent(BpmDelegateExecution source) {
		super(source);
	}

	@Override
	public BpmDelegateExecution getSource() {
		return (BpmDelegateExecution) super.getSource();
	}
}
