/*
 * Logs the start of a multi-instance sub-process. It reads the platform instance id from the
 * execution variable instanceId_ and fetches the action command bound to that id. It marks the
 * command's transit variables so later log handling can tell this start apart. Then it writes a
 * SUB_START operation log for the instance held in the command.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.utils.BpmUtil;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.SubProcessMultiInstanceStartEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class SubProcMultiInstStartEventListener implements ApplicationListener<SubProcessMultiInstanceStartEvent>, Ordered {


    @Resource
    private BpmInstQueryDao bpmInstQueryDao;

    @Override
    public int getOrder() {
        // Spring runs listeners for the same event in ascending order of this value, so listeners
        // returning less than 5 run first.
        return 5;
    }

    @Override
    public void onApplicationEvent(SubProcessMultiInstanceStartEvent ev) {
        SubProcessStartOrEndEventModel eventModel = ev.getSource();
        String procInstId = (String) eventModel.bpmDelegateExecution.getVariable("instanceId_");

        // The action command is keyed by the platform instance id, not the engine id. It carries
        // the instance, whose row is not written yet while the instance starts.
        ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
        BpmInstPo instance = (BpmInstPo) cmd.getTransitVars("processInstance");
        //添加多实例子流程，这里主要在日志上区分
        cmd.addTransitVars("SubProcessMultiStartOrEndEvent", "SubProcessMultiStartEvent");
        cmd.addTransitVars("SubProcessMultiStartOrEndEventModel", eventModel);
        saveLog(instance, cmd.getCurUser());
    }

    private void saveLog(BpmInstPo instance, String curUser) {
        // The operator is the command's current user, not a user taken from the engine execution.
        BpmOperLogPo po = BpmOperLogBuilder.build(instance, BpmOperTypeEnum.SUB_START, curUser);
        BpmUtil.createBpmOperLog(po);
    }
}
