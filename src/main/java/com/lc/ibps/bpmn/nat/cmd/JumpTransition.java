/*
 * Transition built for each jump and passed to take. The source is set via the setter, but the
 * destination field is assigned directly, so the target activity's incoming transitions stay
 * unchanged.
 */
package com.lc.ibps.bpmn.nat.cmd;

import java.util.ArrayList;

import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.TransitionImpl;

/**
 * 跳转用的临时连线：从当前节点到目标节点，不登记到流程定义的节点上（不改动共享的定义缓存）。
 */
class JumpTransition extends TransitionImpl {

	private static final long serialVersionUID = 1L;

	JumpTransition(ActivityImpl source, ActivityImpl destination) {
		super("jump_" + source.getId() + "_" + destination.getId(), null, source.getProcessDefinition());
		setSource(source);
		this.destination = destination;
		// An empty listener list, so taking the transition runs no listeners.
		setExecutionListeners(new ArrayList<>());
	}
}
