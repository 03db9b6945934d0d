/*
 * Handles completion of a user task. It finds the platform task linked to the engine task id in
 * the finish command, and if the engine reports another execution id it corrects the stored one.
 * Then it sends the completion notice, logs the operation, removes the task and its assignees, and
 * closes the pending approval record. It marks the execution record complete and records an
 * incremental change. On a reject-back it also cleans up executions and tasks at the target node.
 * The finish command and the action command both come from BpmnContextUtil under the instance id
 * in the task variable instanceId_, so every step shares their transit variables.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.event.TaskCompleteEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipRes;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmExecUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 任务完成监听器。
 *
 */
@Service
public class TaskCompleteEventListener implements ApplicationListener<TaskCompleteEvent>, Ordered {
    protected Logger logger = LoggerFactory.getLogger(getClass());
    @Resource
    private ActExecution actExecutionDomain;
    @Resource
    private ActExecutionDao actExecutionDao;
    @Resource
    private ActExecutionQueryDao actExecutionQueryDao;
    @Resource
    private BpmTask bpmTaskDomain;
    @Resource
    private BpmExecRepository bpmExecRepository;
    @Resource
    private BpmExec bpmExecDomain;
    @Resource
    private BpmTaskRepository bpmTaskRepository;
    @Resource
    private NatTaskService natTaskService;
    @Resource
    private BpmApproveRepository bpmApproveRepository;
    @Resource
    private BpmTaskAssign bpmTaskAssignDomain;
    @Resource
    private NatProInstService natProInstService;
    @Resource
    private BpmInstRepository bpmInstRepository;
    @Resource
    private BpmOperNotifyRepository bpmOperNotifyRepository;
    @Resource
    private BpmTaskChangeRepository bpmTaskChangeRepository;


    @Override
    public int getOrder() {
        // Spring runs listeners for the same event in ascending order of this value, so this one
        // runs ahead of listeners returning higher values such as 5.
        return 1;
    }


    @Override
    public void onApplicationEvent(TaskCompleteEvent event) {
        BpmDelegateTask delegateTask = event.getSource();
        String instId = (String) delegateTask.getVariable("instanceId_");
        // The command held for this instance must be a TaskFinishCmd, otherwise the cast throws
        // ClassCastException.
        TaskFinishCmd cmd = (TaskFinishCmd) BpmnContextUtil.getActionCmd(instId);

        String bpmnTaskId = cmd.getTaskId();
        IBpmTask bpmTask = bpmTaskRepository.getByRelateTask(bpmnTaskId);
        // A second completion of the same engine task finds no linked platform task and stops here
        // before any notify, log or delete step runs.
        if(BeanUtils.isEmpty(bpmTask))
            throw new RuntimeException("任务已被处理！");

        // 任务的执行Id与引擎中不一致时，更正任务的执行Id
        BpmDelegateTask task = natTaskService.getByTaskId(bpmTask.getTaskId());
        // Example: the engine task reports execution E2 while the stored row holds E1, so the row
        // is updated to E2; if the engine task is not found or has no execution id, the row stays
        // as it is.
        if(BeanUtils.isNotEmpty(task) && StringUtil.isNotEmpty(task.getExecutionId()) && !task.getExecutionId().equals(bpmTask.getExecId())){
            bpmTask.setExecId(task.getExecutionId());
            bpmTaskRepository.newInstance((BpmTaskPo) bpmTask).update();
        }

        ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);
        // A non-empty skipType_ marks an automatic skip; updateApprove uses it to choose the
        // status, auditor and opinion.
        String skipType=(String)actionCmd.getTransitVars("skipType_");
        // The acting user is stored under both curUser and prevUser on the task variables.
        delegateTask.setVariable("curUser", actionCmd.getCurUser());
        //这里处理上级例外情况
        delegateTask.setVariable("prevUser", actionCmd.getCurUser());
        //处理通知
        procNotify(delegateTask);
        //处理日志
        saveLog(cmd, bpmTask);
        // 删除当前任务所有的执行者信息。
        delAssignAndTask(bpmnTaskId);
        // 更新审批表数据
        updateApprove(cmd,skipType);
        // 更新当前任务的execution信息
        updateExec(delegateTask, bpmTask,actionCmd);
        
        // 添加增量变更
        BpmTaskChange bpmTaskChangeDomain = bpmTaskChangeRepository.newInstance();
		// The change is recorded for the acting user taken from the action command.
		bpmTaskChangeDomain.complete(delegateTask, actionCmd.getCurUser());

        /*
         * 如果是驳回到这个节点，处理这个节点前面所有的流程实例任务还有之间历史执行路径为归档。
         */
        if(actionCmd != null) {
            // Nothing is changed unless the transit variable isCancleNodeBehandTask is set.
            handleRejectedComplete(delegateTask, cmd, actionCmd);
        }
    }


    private void saveLog(TaskFinishCmd cmd, IBpmTask bpmTask) {
        BpmOperLogPo po = BpmOperLogBuilder.build(bpmTask, cmd);
        BpmUtil.createBpmOperLog(po);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void procNotify(BpmDelegateTask delegateTask) {
        String procInstId = String.valueOf(delegateTask.getVariable("instanceId_"));
        TaskFinishCmd cmd = (TaskFinishCmd) BpmnContextUtil.getActionCmd(procInstId);
        String bpmnTaskId = cmd.getTaskId();
        IBpmTask bpmTask = bpmTaskRepository.getByRelateTask(bpmnTaskId);
        if (BeanUtils.isEmpty(bpmTask))
            return;
        Map<String, Object> vars=delegateTask.getVariables();
        BpmInstPo instance = bpmInstRepository.get(procInstId);
        if(BeanUtils.isEmpty(instance))
        	instance = bpmInstRepository.getHistoryByInstId(procInstId);
        //拼装模板参数
        vars.put(TemplateVar.NODE_NAME.getKey(), bpmTask.getName());
        BpmOperNotifyPo notifyPo = NotifyUtil.buildNotifyPo(instance, bpmTask.getNodeId(), vars, cmd, TemplateType.TASK_COMPLETE);
        NotifyUtil.procNotify(cmd, vars, instance, notifyPo);
        //通知po有变化，单独保存通知信息
        BpmOperNotify bpmOperNotifyDomain = bpmOperNotifyRepository.newInstance(notifyPo);
        bpmOperNotifyDomain.saveCascade();
    }

    /**
     * 如果是退回则处理。
     *
     * @param delegateTask 代理任务
     * @param cmd          参数
     * @param actionCmd    动作信息
     */
    private void handleRejectedComplete(BpmDelegateTask delegateTask, TaskFinishCmd cmd, ActionCmd actionCmd) {
        String instId = (String) delegateTask.getVariable("instanceId_");
        String defId = (String) delegateTask.getVariable("processDefId_");
        String currentNodeId = delegateTask.getTaskDefinitionKey();
        String rejectTargetNodeId = "";
        // The first completed execution record at this node gives the node to return to; if there
        // is none, rejectTargetNodeId stays empty.
        BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId, currentNodeId, BpmExecPo.EXEC_STATUS_COMPLETE);
        if (bpmExec != null) {
            rejectTargetNodeId = bpmExec.getTargetNode();
        }
        Object isBackCancelObject = actionCmd.getTransitVars("isCancleNodeBehandTask");
        Object rejectStart = actionCmd.getTransitVars("handModeNormalRejectStart");
        // Boolean.valueOf yields true only for the text true in any case; null, yes or 1 all give
        // false.
        boolean isRejectStart = rejectStart == null ? false : Boolean.valueOf(rejectStart.toString()).booleanValue();
        // 是否退回撤销协办任务
        if (BeanUtils.isNotEmpty(isBackCancelObject)) {
            String currentExecutionId = delegateTask.getExecutionId();
            String notIncludeExecuteIds = "";
            // The execution is read before the branches, because both branches walk from it or
            // update it.
            ActExecutionPo currentExecution = actExecutionQueryDao.get(currentExecutionId);
            String processInstanceId = delegateTask.getProcessInstanceId();
            Object objToken = natProInstService.getVariable(currentExecutionId, "token_");
            String currentToken = objToken != null ? objToken.toString() : null;
            boolean isMultiInnerReject = false;
            // 当前执行任务为多实例或包含聚合网关
            if (currentToken != null && !StringUtil.isEmpty(currentToken)) {
                isMultiInnerReject = true;
                currentExecution = actExecutionQueryDao.get(currentExecution.getParentId());
                // With current execution C, parent P and grandparent G, the excluded list grows to
                // C,P here and then to C,P,G below, so deleting target-node executions keeps the
                // chain from the current task up.
                notIncludeExecuteIds = currentExecutionId + "," + currentExecution.getId();
                // 起始节点到目标节点之间是否存在多实例节点
                boolean hasMultiGateway = BpmExecUtil.hasMultiGatewayByBetweenNode(bpmExec, defId, rejectTargetNodeId, currentNodeId);
                // 当前网关为嵌套网关，非当前多实例任务退回原始会签任务
                if (hasMultiGateway) {
                    isMultiInnerReject = false;
                    // The multi-instance scope execution P is passed on as rejectAfterExecutionId,
                    // and the single-instance branch is turned off so the full cleanup below runs.
                    String rejectAfterExecutionId = currentExecution.getId();
                    cmd.addTransitVars("rejectAfterExecutionId", rejectAfterExecutionId);
                }
                currentExecution = actExecutionQueryDao.get(currentExecution.getParentId());
                notIncludeExecuteIds = notIncludeExecuteIds + "," + currentExecution.getId();
            } else {
                // 把当前execution的父执行ID修改流程主表ID
                currentExecution.setParentId(processInstanceId);
                // Without a token, the current execution is hung directly under the process
                // instance, detaching it from any scope execution it sat in.
                actExecutionDao.update(currentExecution);
                // An and/or gateway between the return node and this node needs the current
                // execution id passed on as rejectAfterExecutionId.
                boolean hasGateway = BpmExecUtil.hasAndOrGateway(instId, rejectTargetNodeId, currentNodeId);
                if (hasGateway) {
                    String rejectAfterExecutionId = currentExecution.getId();
                    cmd.addTransitVars("rejectAfterExecutionId", rejectAfterExecutionId);
                }
            }
            // String.valueOf turns a missing targetNodeId into the text null, which is then used
            // as a node id.
            String targetNodeId = String.valueOf(actionCmd.getTransitVars("targetNodeId"));
            // 退回多实例列表中一个实例
            if (isMultiInnerReject && !isRejectStart) {
                // Rejecting one instance inside a multi-instance node, when not rejecting to the
                // start, only removes execution records at the target node and leaves engine
                // executions and tasks alone.
                bpmExecDomain.removeBpmExec(instId, targetNodeId);
            } else {
                if (notIncludeExecuteIds.equals("")) {
                    // 不包括当前执行id
                    notIncludeExecuteIds = currentExecutionId;
                }
                actExecutionDomain.delByInstIdExecNodeId(instId, targetNodeId, notIncludeExecuteIds);
                bpmTaskDomain.delByInstIdExecNodeId(instId, targetNodeId);
                //修改BpmExec,把状态修改为驳回
                String taskId = delegateTask.getId();
                // The execution record of this task is closed as rejected rather than completed,
                // with end time and acting user.
                BpmExecPo execPo = bpmExecRepository.getByTaskId(taskId);

                // 更新BpmExec表
                execPo.setEndTime(new Date());
                execPo.setExerId(cmd.getCurUser());
                //修改为驳回
                execPo.setExecStatus(BpmExecPo.EXEC_STATUS_REJECT);

                // 是否加签操作
                if (cmd.isInterpose()) {
                    // Interpose is stored as 1 for an add-signer action and 0 otherwise.
                    execPo.setInterpose((short) 1);
                } else {
                    execPo.setInterpose((short) 0);
                }
                bpmExecRepository.newInstance(execPo).update();
            }
            // The flag is cleared so reject cleanup applies only to this one completion.
            actionCmd.getTransitVars().remove("isCancleNodeBehandTask");
        }
    }

    /**
     * 更新当前任务的execution信息。
     *
     * @param delegateTask 代理任务
     * @param bpmTask      任务信息
     * @param cmd          参数
     */
    private void updateExec(BpmDelegateTask delegateTask, IBpmTask bpmTask, ActionCmd cmd) {
        // The record is found by the platform task id, not the engine task id.
        BpmExecPo currExecPo = bpmExecRepository.getByTaskId(bpmTask.getId());
        if(BeanUtils.isEmpty(currExecPo)) return;
        String parentExecId = currExecPo.getId();
        // The record id is set as parentExecId_ on the engine execution before the action type is
        // checked, so it is set for any finish command.
        ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "parentExecId_", parentExecId);

        if (!(cmd instanceof TaskFinishCmd)) return;

        TaskFinishCmd finishCmd = (TaskFinishCmd) cmd;
        // Only approve actions mark the record complete; other actions return with the record left
        // open.
        if (!ActionType.APPROVE.equals(finishCmd.getActionType())) {
            return;
        }



        //取多实例令牌
        Object tokenObj = ContextVariableUtil.INSTANCE.getVariable(delegateTask.getExecutionId(), "token_");

        String token = tokenObj == null ? null : tokenObj.toString();
        if (token == null) {
            BpmDelegateTask task = natTaskService.getByTaskId(bpmTask.getTaskId());
            token = task.getVariable("token_") != null ? task.getVariable("token_").toString() : null;
        }

        if (BeanUtils.isEmpty(currExecPo)) return;

        // The record is closed with the current time, the acting user and the complete status.
        currExecPo.setEndTime(new Date());
        currExecPo.setExerId(finishCmd.getCurUser());
        currExecPo.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);

        // 是否加签操作
        if (finishCmd.isInterpose()) {
            currExecPo.setInterpose((short) 1);
        } else {
            currExecPo.setInterpose((short) 0);
        }
        bpmExecRepository.newInstance(currExecPo).update();

    }

    /**
     * 更新审批表数据
     *
     * @param cmd 参数
     */
    private void updateApprove(TaskFinishCmd cmd,String skipType) {
        boolean isSkip=BeanUtils.isNotEmpty(skipType);
        // Only a record still in pending status is updated; if none is found, nothing is written.
        BpmApprovePo bpmApprovePo = bpmApproveRepository.getByTaskId(cmd.getTaskId(),NodeStatus.PENDING.getKey());
        if (bpmApprovePo == null) return;
        String user = cmd.getCurUser();
        String status =getStatus(cmd,isSkip) ;
        bpmApprovePo.setStatus(status);
        bpmApprovePo.setCompleteTime(new Date());
        //计算耗时
        long durMs = bpmApprovePo.getCompleteTime().getTime() - bpmApprovePo.getCreateTime().getTime();
        bpmApprovePo.setDurMs(durMs);
        // 添加审批人信息，系统跳转需要，后期需要添加其他类型提示语。
        if(isSkip && SkipRes.SKIP_EMPTY_USER.equals(skipType)){
            bpmApprovePo.setAuditor("");
            bpmApprovePo.setAuditorName("");
        }else{
            String userId="-1";
            if(user!=null){
                userId=user;
            }
            bpmApprovePo.setAuditor(userId);
        }


        String opinion = cmd.getApprovalOpinion();
        // A known skip type replaces the user's opinion with a fixed text; an unknown skip type
        // keeps the submitted opinion.
        if (isSkip) {
            if(SkipRes.SKIP_FIRST.equals(skipType)){
                opinion = "跳过第一个任务节点";
            }else if(SkipRes.SKIP_EMPTY_USER.equals(skipType)){
                opinion = "执行人为空";
            }else if(SkipRes.SKIP_SAME_USER.equals(skipType)){
                opinion = "和上一个节点执行人相同跳过!";
            }
        }

        // 是否加签操作
        if (cmd.isInterpose()) {
            // Interpose is only set when true, so a record not marked stays as stored.
            bpmApprovePo.setInterpose(Short.valueOf("1"));
        }
        bpmApprovePo.setOpinion(opinion);
        bpmApproveRepository.newInstance(bpmApprovePo).update();
    }

    /**
     * 获取当前任务的状态。
     *
     * @param cmd 命令
     * @return 状态
     */
    private String getStatus(TaskFinishCmd cmd,boolean isSkip) {
    	// A skipped task gets the SKIP status whatever the action; otherwise the action name is
    	// stored as the status.
    	if(isSkip) {
    		return NodeStatus.SKIP.getKey();
    	}
        return cmd.getActionName();
    }

    /**
     * Clear the Task Assign
     * <pre>
     * 	由于BpmTaskAssign不存在task_inst_id字段，只存在task_id_字段，而task_id字段在任务创建时产生，因此不能直接通过task_inst字段删除assign
     * 因此，在接收到TaskCompleteEvent事件时，先得到bpmTask信息，再删除所有相关的BpmTaskAssign
     * </pre>
     *
     * @param taskId 任务ID
     */
    private void delAssignAndTask(String taskId) {
        // 删除任务的执行人
        bpmTaskAssignDomain.delByTask(taskId);
        // 删除任务
        bpmTaskDomain.delete(taskId);
    }
}
