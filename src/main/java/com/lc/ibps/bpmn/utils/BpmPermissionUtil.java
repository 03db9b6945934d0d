package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.List;
import java.util.Map;

/**
 * 任务操作权限校验。
 */
public class BpmPermissionUtil {

	/**
	 * 校验用户能否对任务执行该动作：用户须为任务所属人或候选人（组织、角色等展开为用户），结束流程时也可为流程的发起人；任务不存在时不校验。
	 * 不允许时抛出BaseException。
	 */
	public static void validatePression(String taskId, String actionName, String curUser) {
		if (StringUtil.isEmpty(curUser)) {
			throw new BaseException("当前用户为空，不能执行任务操作【" + actionName + "】！");
		}
		BpmTaskPo task = AppUtil.getBean(BpmTaskRepository.class).get(taskId);
		if (task == null) {
			return;
		}
		if (ActionType.END_PROCESS.getKey().equals(actionName) && curUser.equals(AppUtil.getBean(BpmInstRepository.class).getTopBpmProcInst(task.getProcInstId()).getCreateBy())) {
			return;
		}
		List<Map<String, String>> users = AppUtil.getBean(BpmTaskService.class).getUserByTask(taskId);
		for (Map<String, String> user : users) {
			if (curUser.equals(user.get("id"))) {
				return;
			}
		}
		throw new BaseException("用户【" + curUser + "】没有任务【" + task.getName() + "】的【" + actionName + "】权限！");
	}
}
