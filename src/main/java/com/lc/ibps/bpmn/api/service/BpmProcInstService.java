package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 流程实例服务。
 */
public interface BpmProcInstService {

	/**
	 * 启动流程实例。
	 */
	IBpmProcInst startProcInst(ProcInstCmd procInstCmd);

	/**
	 * 挂起流程实例。
	 */
	boolean suspendProcInst(String processInstId);

	/**
	 * 恢复流程实例。
	 */
	boolean recoverProcInst(String processInstId);

	/**
	 * 挂起流程实例；already为true时表示引擎实例已挂起，cause为原因。
	 */
	boolean suspendProcInst(String processInstId, boolean already, String cause);

	/**
	 * 恢复流程实例；already为true时表示引擎实例已恢复，cause为原因。
	 */
	boolean recoverProcInst(String processInstId, boolean already, String cause);

	/**
	 * 流程实例是否挂起。
	 */
	boolean isSuspendByInst(String processInstId);

	/**
	 * 按流程实例ID取流程实例。
	 */
	IBpmProcInst getProcInst(String processInstId);

	/**
	 * 按引擎实例ID取流程实例。
	 */
	IBpmProcInst getProcInstByBpmnInst(String bpmnInstId);
}
