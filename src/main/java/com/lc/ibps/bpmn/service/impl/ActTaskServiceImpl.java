/*
 * Runs as one transaction. The engine command returns the new task ID, and the new engine row is
 * read back for its execution ID. The platform task is then cloned from the original with its IDs
 * replaced, and the candidate and execution-path records are written for it. Each step uses data
 * produced by the step before it.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.nat.cmd.AddSignExecutionCmd;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.service.ActTaskService;

import javax.annotation.Resource;

import org.activiti.engine.ManagementService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 并行会签补签：引擎中新建并发执行和任务（自定义命令，不触发任务创建事件），
 * 再复制被补签的平台任务、指定补签用户并记录执行经过。
 */
@Service
@Transactional
public class ActTaskServiceImpl implements ActTaskService {

	@Resource
	private ManagementService managementService;
	@Resource
	private ActTaskQueryDao actTaskQueryDao;
	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	private BpmTaskDao bpmTaskDao;
	@Resource
	private BpmTaskAssign bpmTaskAssignDomain;

	@Override
	public ActTaskPo createTask(String taskId, String userId) {
		// The new engine task ID returned here becomes the ID of the cloned platform task as well.
		String newTaskId = managementService.executeCommand(new AddSignExecutionCmd(taskId, userId));
		// The command has flushed, so the new engine row is readable in this transaction.
		ActTaskPo actTask = actTaskQueryDao.get(newTaskId);

		BpmTaskPo task = new BpmTaskPo();
		// Only non-null fields of the original are copied onto the blank object, so the clone
		// keeps the original's other values.
		BeanUtils.copyNotNullProperties(task, bpmTaskQueryDao.get(taskId));
		// Both the platform ID and the engine task ID are set to the new ID, keeping the rule that
		// the two are equal.
		task.setId(newTaskId);
		task.setTaskId(newTaskId);
		// The execution ID comes from the new engine task, not the original, so the clone points
		// at its own concurrent execution.
		task.setExecId(actTask.getExecutionId());
		bpmTaskDao.create(task);
		// The added user is the only candidate written here; none of the original task's
		// candidates are copied.
		bpmTaskAssignDomain.addAssign(task, new String[] { userId });
		// Records the added task against the original task ID in the execution path, after the
		// task row has been created.
		AppUtil.getBean(BpmExec.class).pushAddSignTask(task, taskId);
		return actTask;
	}
}
