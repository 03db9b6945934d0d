/*
 * Immutable pair of the task-finish command and its PREV or POST position, used as the source of
 * DoNextEvent.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;

/**
 * 任务办理事件的数据：办理命令与切面位置（办理前/后）。
 */
public class DoNextModel {

	private final IbpsTaskFinishCmd cmd;
	private final AopType aopType;

	public DoNextModel(IbpsTaskFinishCmd cmd, AopType aopType) {
		this.cmd = cmd;
		this.aopType = aopType;
	}

	public IbpsTaskFinishCmd getCmd() {
		return cmd;
	}

	public AopType getAopType() {
		return aopType;
	}
}
