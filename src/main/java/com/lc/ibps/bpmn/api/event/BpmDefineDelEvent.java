package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;

import org.springframework.context.ApplicationEvent;

/**
 * 流程定义变更/删除事件，事件源为流程定义；监听者据此清理定义缓存。
 */
public class BpmDefineDelEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * The definition must not be null, because java.util.EventObject rejects a null source with
	 * IllegalArgumentException.
	 */
	public BpmDefineDelEvent(IBpmDefine bpmDefine) {
		super(bpmDefine);
	}

	public IBpmDefine getBpmDefine() {
		// Casts the stored source back to the definition passed to the constructor.
		return (IBpmDefine) getSource();
	}
}
