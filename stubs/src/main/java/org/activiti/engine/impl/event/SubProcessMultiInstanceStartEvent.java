// Replacement of a class missing from Activiti 5.22.
package org.activiti.engine.impl.event;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationEvent;

/**
 * 多实例内嵌子流程启动事件，源为子流程的事件模型。
 */
public class SubProcessMultiInstanceStartEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public SubProcessMultiInstanceStartEvent(SubProcessStartOrEndEventModel source) {
		super(source);
	}

	@Override
	public SubProcessStartOrEndEventModel getSource() {
		return (SubProcessStartOrEndEventModel) super.getSource();
	}
}
