/*
 * Immutable holder used as the source of BpmStartEvent; aopType tells listeners whether the
 * instance is about to start or has already started.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

/**
 * 流程启动事件的数据：流程实例、启动命令与切面位置（启动前/后）。
 */
public class BpmStartModel {

	private final BpmInstPo instance;
	private final ActionCmd actionCmd;
	/**
	 * Either PREV or POST.
	 */
	private final AopType aopType;

	public BpmStartModel(BpmInstPo instance, ActionCmd actionCmd, AopType aopType) {
		this.instance = instance;
		this.actionCmd = actionCmd;
		this.aopType = aopType;
	}

	public BpmInstPo getInstance() {
		return instance;
	}

	public ActionCmd getActionCmd() {
		return actionCmd;
	}

	public AopType getAopType() {
		return aopType;
	}
}
