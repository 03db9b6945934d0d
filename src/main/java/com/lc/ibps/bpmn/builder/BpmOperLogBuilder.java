/*
 * Builds operation log records for an operation on a task, an operation on a process instance, and
 * the finishing of a task by a command. The two task builders share fromTask for ids, node,
 * operator and time; the instance builder fills the same fields from the instance and sets no task
 * or node id.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.Date;

/**
 * 流程操作日志构建：由任务或流程实例、操作类型与操作人生成日志记录（未保存）。
 */
public class BpmOperLogBuilder {

	/**
	 * 任务上的操作，内容为"操作名称【任务名称】"。
	 */
	public static BpmOperLogPo build(IBpmTask task, BpmOperTypeEnum operType, String curUser) {
		// The log type is the enum key, while the content uses the enum's display value.
		BpmOperLogPo po = fromTask(task, operType.getKey(), curUser);
		po.setContent(operType.getValue() + "【" + task.getName() + "】");
		return po;
	}

	/**
	 * 流程实例上的操作，内容为"操作名称【流程标题】"。
	 */
	public static BpmOperLogPo build(IBpmProcInst instance, BpmOperTypeEnum operType, String curUser) {
		BpmOperLogPo po = new BpmOperLogPo();
		po.setProcDefId(instance.getProcDefId());
		po.setProcDefKey(instance.getProcDefKey());
		po.setProcInstId(instance.getId());
		po.setOperType(operType.getKey());
		po.setCreateBy(curUser);
		po.setCreateTime(new Date());
		po.setContent(operType.getValue() + "【" + instance.getSubject() + "】");
		return po;
	}

	/**
	 * 办理任务，操作类型为动作名称，内容为"办理任务【任务名称】：动作名称[，意见]"。
	 */
	public static BpmOperLogPo build(IBpmTask task, TaskFinishCmd cmd) {
		// Here the log type is the raw action name; e.g. task Review, action agree and opinion ok
		// give 办理任务【Review】：agree，ok, and a blank opinion drops everything after the action.
		BpmOperLogPo po = fromTask(task, cmd.getActionName(), cmd.getCurUser());
		StringBuilder content = new StringBuilder("办理任务【").append(task.getName()).append("】：").append(cmd.getActionName());
		if (StringUtil.isNotBlank(cmd.getApprovalOpinion())) {
			content.append("，").append(cmd.getApprovalOpinion());
		}
		po.setContent(content.toString());
		return po;
	}

	private static BpmOperLogPo fromTask(IBpmTask task, String operType, String curUser) {
		BpmOperLogPo po = new BpmOperLogPo();
		po.setProcDefId(task.getProcDefId());
		// Only BpmTaskPo carries a definition key; for other task types it is left unset.
		if (task instanceof BpmTaskPo) {
			po.setProcDefKey(((BpmTaskPo) task).getProcDefKey());
		}
		po.setProcInstId(task.getProcInstId());
		po.setTaskId(task.getTaskId());
		po.setNodeId(task.getNodeId());
		po.setOperType(operType);
		po.setCreateBy(curUser);
		po.setCreateTime(new Date());
		return po;
	}
}
