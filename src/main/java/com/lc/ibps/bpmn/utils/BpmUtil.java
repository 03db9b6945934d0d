package com.lc.ibps.bpmn.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.NoExecutorEvent;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipRes;
import com.lc.ibps.bpmn.api.model.task.SkipResult;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

/**
 * 流程工具类：标题规则、引擎任务转换、任务跳过、操作日志、触发流程和无执行人事件。
 */
public class BpmUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(BpmUtil.class);

	private static final Pattern VAR = Pattern.compile("\\{(\\w+)\\}");

	/**
	 * 按规则生成标题：规则中的{变量名}替换为变量值（null为空串），未知变量保持原样。
	 */
	public static String getTitleByRule(String rule, Map<String, Object> vars) {
		Matcher m = VAR.matcher(rule);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			if (vars.containsKey(name)) {
				Object value = vars.get(name);
				m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 由引擎任务构建任务记录（未保存），同BpmTaskServiceImpl.convertTask。
	 */
	public static IBpmTask convertTask(BpmDelegateTask delegateTask) {
		return AppUtil.getBean(BpmTaskServiceImpl.class).convertTask(delegateTask);
	}

	/**
	 * 判断任务是否跳过，结果存入任务的skipResult：
	 * 没有执行人（节点允许为空）时跳过；流程属性skipFirstNode为真且任务产生于启动流程时跳过；
	 * 流程属性skipSameUser为真且当前用户是任务的执行人之一时跳过。
	 */
	public static void setTaskSkip(IBpmTask bpmTask, String curUser) {
		BpmTaskPo task = (BpmTaskPo) bpmTask;
		SkipResult result = new SkipResult();
		if (task.isIdentityEmpty()) {
			result = new SkipResult(true, SkipRes.SKIP_EMPTY_USER);
		} else {
			IBpmDefineReader reader = AppUtil.getBean(IBpmDefineReader.class);
			BpmDefineAttributes attrs = reader.getBpmProcDefine(task.getProcDefId()).getBpmProcExtendDefine().getExtendAttributes();
			if (attrs.isSkipFirstNode() && BpmnContextUtil.getActionCmd(task.getProcInstId()) instanceof ProcInstCmd) {
				result = new SkipResult(true, SkipRes.SKIP_FIRST);
			} else if (attrs.isSkipSameUser() && isExecutor(task, curUser)) {
				result = new SkipResult(true, SkipRes.SKIP_SAME_USER);
			}
		}
		task.setSkipResult(result);
	}

	private static boolean isExecutor(BpmTaskPo task, String userId) {
		List<Map<String, String>> users = AppUtil.getBean(BpmIdentityExtractService.class).extractUser(task.getIdentityList());
		for (Map<String, String> user : users) {
			if (userId != null && userId.equals(user.get("id"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 以当前用户"同意"完成被跳过的任务，传递变量skipType_带上跳过类型。
	 * 办理命令沿用实例当前命令的传递变量和节点执行人，办理后恢复当前命令。
	 */
	public static void finishTask(IBpmTask task, String curUser) {
		String instId = task.getProcInstId();
		ActionCmd prevCmd = BpmnContextUtil.getActionCmd(instId);

		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setInstId(instId);
		cmd.setTaskId(task.getTaskId());
		cmd.setCurUser(curUser);
		cmd.setActionName(NodeStatus.AGREE.getKey());
		if (prevCmd != null) {
			cmd.putTransitVars(prevCmd.getTransitVars());
			cmd.getBpmIdentities().putAll(prevCmd.getBpmIdentities());
		}
		cmd.addTransitVars("bpmTask_", task);
		cmd.addTransitVars("skipType_", task.getSkipResult().getSkipType());

		AppUtil.getBean(BpmTaskActionService.class).finishTask(cmd);
		if (prevCmd != null) {
			BpmnContextUtil.setActionCmd(prevCmd);
		}
	}

	/**
	 * 处理本次动作中实例产生的任务：取出并清除缓存，判断跳过，完成需跳过的任务。
	 */
	public static void executeSkipTask(String instId, String curUser) {
		Set<IBpmTask> set = BpmnContextUtil.getByInstId(instId);
		if (BeanUtils.isEmpty(set)) {
			return;
		}
		BpmnContextUtil.clearTaskByInstId(instId);
		for (IBpmTask task : new ArrayList<IBpmTask>(set)) {
			setTaskSkip(task, curUser);
			if (task.getSkipResult().isSkipTask()) {
				finishTask(task, curUser);
			}
		}
	}

	/**
	 * 启动办理任务所在节点上、动作与本次动作相同（不区分大小写）的触发流程，由当前用户发起。
	 */
	public static void trigerFlow(IbpsTaskFinishCmd cmd) {
		IBpmTask task = (IBpmTask) cmd.getTransitVars("bpmTask_");
		List<BpmTrigerFlowPo> flows = AppUtil.getBean(BpmTrigerFlowRepository.class).findByDefIdAndNodeId(task.getProcDefId(), task.getNodeId());
		if (BeanUtils.isEmpty(flows)) {
			return;
		}
		for (BpmTrigerFlowPo flow : flows) {
			if (!cmd.getActionName().equalsIgnoreCase(flow.getAction()) || StringUtil.isEmpty(flow.getTrigerFlowKey())) {
				continue;
			}
			LOGGER.debug("节点【{}】动作【{}】触发流程【{}】", task.getNodeId(), flow.getAction(), flow.getTrigerFlowKey());
			IbpsProcInstCmd procInstCmd = new IbpsProcInstCmd();
			procInstCmd.setFlowKey(flow.getTrigerFlowKey());
			procInstCmd.setCurUser(cmd.getCurUser());
			procInstCmd.setCurUserName(cmd.getCurUserName());
			AppUtil.getBean(BpmProcInstService.class).startProcInst(procInstCmd);
		}
	}

	/**
	 * 保存流程操作日志，ID为空时生成。
	 */
	public static void createBpmOperLog(BpmOperLogPo po) {
		if (StringUtil.isEmpty(po.getId())) {
			po.setId(UniqueIdUtil.getId());
		}
		AppUtil.getBean(BpmOperLogDao.class).create(po);
	}

	/**
	 * 发布无执行人事件。
	 */
	public static void publishNoExecutorEvent(NoExecutorModel model) {
		AppUtil.publishEvent(new NoExecutorEvent(model));
	}
}
