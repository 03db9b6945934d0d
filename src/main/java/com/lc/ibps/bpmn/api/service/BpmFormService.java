package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 流程表单服务。
 */
public interface BpmFormService {

	/**
	 * 为命令设置节点表单的选项。
	 */
	void setFormOptions(ActionCmd cmd, String procDefId, String nodeId, IBpmProcInst instance);
}
