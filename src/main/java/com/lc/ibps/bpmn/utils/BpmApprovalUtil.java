package com.lc.ibps.bpmn.utils;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.Date;

/**
 * 审批记录构建工具：自动完成的记录（发起、启动子流程）与任务的待审批记录。
 */
public class BpmApprovalUtil {

	/**
	 * 构建已完成的自动审批记录：节点、流程定义与实例，当前用户为审批人，创建与完成时间为当前时间。
	 */
	public static BpmApprovePo buildAutoBpmApproval(BpmDelegateExecution execution, String procInstId, String nodeId,
			String nodeName) {
		BpmApprovePo po = new BpmApprovePo();
		po.setProcDefId(toString(execution.getVariable("processDefId_")));
		po.setProcInstId(procInstId);
		po.setTaskKey(nodeId);
		po.setTaskName(nodeName);
		po.setAuditor(toString(execution.getVariable("curUser")));
		Date now = new Date();
		po.setCreateTime(now);
		po.setCompleteTime(now);
		po.setDurMs(0L);
		return po;
	}

	/**
	 * 构建任务的审批记录：任务ID、节点、流程定义与实例、创建时间（状态与候选人由调用方设置）。
	 */
	public static BpmApprovePo buildTaskBpmApproval(BpmDelegateTask delegateTask, String instId) {
		BpmApprovePo po = new BpmApprovePo();
		po.setTaskId(delegateTask.getId());
		po.setTaskKey(delegateTask.getTaskDefinitionKey());
		po.setTaskName(delegateTask.getName());
		po.setProcDefId(toString(delegateTask.getVariable("processDefId_")));
		po.setProcInstId(instId);
		po.setSupInstId(toString(delegateTask.getVariable("parentInstanceId_")));
		po.setCreateTime(new Date());
		return po;
	}

	private static String toString(Object value) {
		return value == null ? null : value.toString();
	}
}
