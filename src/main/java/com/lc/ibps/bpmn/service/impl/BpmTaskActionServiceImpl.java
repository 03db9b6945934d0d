/*
 * Completes workflow tasks by running the action handler registered for the command's action name,
 * and also creates, removes and delegates task records. finishTask refuses suspended instances and
 * tasks locked by someone else, puts the command into the thread's bpmn context, publishes a PREV
 * event, runs the handler, publishes a POST event, and clears the context's task for the instance.
 * finishTasks splits a comma-separated id list and, for each task, loads its instance and business
 * data and fills the shared command before calling finishTask. The async variants run the same
 * code on the "handleBpmTaskExecutor" executor.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.DoNextEvent;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.factory.BpmPluginSessionFactory;
import com.lc.ibps.bpmn.api.plugin.runtime.ITaskActionHandler;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.plugin.task.TaskActionHandlerConfig;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmFormService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;
import com.lc.ibps.bpmn.utils.BpmExecUtil;
import com.lc.ibps.bpmn.utils.BpmPermissionUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction; finishTasks calls finishTask directly, so a whole batch runs in one
 * transaction and the unchecked BaseException thrown for a later task also rolls back the earlier
 * ones.
 */
@Transactional
public class BpmTaskActionServiceImpl implements BpmTaskActionService {

    @Resource
    private BpmTaskRepository bpmTaskRepository;
    @Resource
    private NatTaskService natTaskService;
    @Resource
    private BpmPluginSessionFactory bpmPluginSessionFactory;
    @Resource
    private TaskActionHandlerConfig taskActionHandlerConfig;
    @Resource
    private BpmTaskAssignRepository bpmTaskAssignRepository;
    @Resource
    private BpmTaskService bpmTaskService;
    @Resource
    private BpmApproveRepository bpmApproveRepository;
    @Resource
    private BpmInstRepository bpmInstRepository;
    @Resource
    private BpmProcInstService bpmInstService;
    @Autowired
    private IPartyUserService partyUserService;
    @Resource
    private BpmCommonStatmentService bpmCommonStatmentService;
    @Resource
    private IBpmDefineReader bpmDefineReader;
    @Resource
    private BpmBoService bpmBoService;
    @Resource
    private BpmFormService bpmFormService;

    @Override
    public boolean finishTask(TaskFinishCmd taskCmd) {
        // Precondition: the command must be an IbpsTaskFinishCmd, otherwise the cast fails with
        // ClassCastException.
        final IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd)taskCmd;
        // A suspended instance blocks handling for everyone, super users included.
        boolean isSuspend = bpmInstService.isSuspendByInst(cmd.getInstId());
        if (isSuspend) {
            throw new BaseException("流程实例已挂起，请恢复流程实例再办理任务！");
        }

        // Only non-super users are checked for locks; a non-empty result is taken as the id of the
        // user holding the lock, and handling is refused with that user's full name, or 未知 when
        // the lookup returns no data.
        if (!cmd.isSuperUser()) {
            final String lockUser = bpmTaskRepository.isLockByUserId(cmd.getTaskId(), cmd.getCurUser());
            if (StringUtil.isNotEmpty(lockUser)) {
                APIResult<PartyUserPo> userResult = partyUserService.get(lockUser);
                if (userResult.isSuccess()) {
                    final String userName = BeanUtils.isEmpty(userResult.getData())  ? "未知" : userResult.getData().getFullname();
                    throw new BaseException("任务已被【" + userName + "】锁定！");
                } else {
                    // If the user lookup itself fails, its cause is thrown instead of the lock
                    // message.
                    throw new BaseException(userResult.getCause());
                }
            }
        }

        // 校验当前执行人是否候选人
        if (!bpmTaskRepository.isCandidate(cmd.getTaskId(), cmd.getCurUser())) cmd.setIsInterpose(true);
        
        // Stores the command in the context so the handler and event listeners can read it; it is
        // read back by instance id after the handler runs.
        BpmnContextUtil.setActionCmd(cmd);

        // 任务操作参数
        IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");

        // The task is fetched only when the "bpmTask_" transit var carries a non-zero, non-empty
        // id; otherwise a null task goes into the plugin session. That transit var must be set
        // (finishTasks sets it), since getTaskId is called on it.
        BpmDelegateTask task = null;
        if (!StringValidator.isZeroEmpty(bpmTask.getTaskId())) {
            task = natTaskService.getByTaskId(bpmTask.getTaskId());
        }
        // PREV is published before the handler and POST only after it returns, so a handler
        // exception skips POST and the context cleanup.
        AppUtil.publishEvent(getDoNextEvent(cmd, AopType.PREV));

        // 构建插件会话
        TaskActionPluginSession taskActionPluginSession = bpmPluginSessionFactory.buildTaskActionPluginSession(task,
            taskCmd);
        // 获取任务执行器
        ITaskActionHandler handler = taskActionHandlerConfig.getTaskActionHandler(taskCmd.getActionName());
        // The handler and its definition are looked up with the same action name, so they always
        // belong together.
        ITaskActionHandlerDefine def = taskActionHandlerConfig.getTaskActionHandlerDef(taskCmd.getActionName());

        // 执行任务并获取返回值
        boolean result = handler.execute(taskActionPluginSession, def);

        AppUtil.publishEvent(getDoNextEvent(cmd, AopType.POST));

		// The cached task is cleared for the instance whether the handler returned true or false.
		BpmnContextUtil.clearTaskByInstId(taskCmd.getInstId());
        if (result){
        	// Counts one more use of the approval opinion as a common statement for this user and
        	// action.
        	bpmCommonStatmentService.updataTimes(cmd.getApprovalOpinion(), cmd.getCurUser(), cmd.getActionName());
            // If the command left in the context by instance id carries a non-blank
            // rejectAfterExecutionId transit var, multi-instance reject adjustment runs for that
            // execution.
            ActionCmd finsActionCmd = BpmnContextUtil.getActionCmd(cmd.getInstId());
            Object rejectAfterExecutionId = finsActionCmd.getTransitVars("rejectAfterExecutionId");
            if (rejectAfterExecutionId != null && StringUtil.isNotEmpty(rejectAfterExecutionId.toString())) {
                BpmExecUtil.multipleInstancesRejectAdjust(rejectAfterExecutionId.toString());
            }
        	return result;
        }
        // A false result becomes an exception, so callers never see finishTask return false.
        throw new BaseException("任务办理失败");
    }

    /**
     * Runs on the named executor; the Future holds true once finishTask returns, and failures
     * surface through the Future instead of the caller's thread.
     */
    @Async(value = "handleBpmTaskExecutor")
	public Future<Boolean> finishTaskAsync(TaskFinishCmd taskCmd) {
    	finishTask(taskCmd);
		return new AsyncResult<Boolean>(true);
	}

    @Override
    public void finishTasks(TaskFinishCmd taskCmd) {
    	IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd)taskCmd;
    	boolean result =false;
        // Ids are processed in list order, and the first failure stops the loop.
        String[] taskIds = StringUtil.split(cmd.getTaskIds(), ",");
        for (String taskId : taskIds) {
            try{
                // Any permission failure is rethrown as a BaseException carrying only the original
                // message.
                BpmPermissionUtil.validatePression(taskId, cmd.getActionName(), cmd.getCurUser());
            }catch (Exception e) {
                throw new BaseException(e.getMessage());
            }
            // The same command object is reused for every task, so each field finishTask needs is
            // overwritten here per task.
            cmd.setTaskId(taskId);
            BpmTaskPo po = bpmTaskRepository.getTaskId(taskId);
            IBpmProcInst bpmInst = bpmInstService.getProcInstByBpmnInst(po.getBpmnInstId());
            String procInstId = po.getProcInstId();

            IBpmProcInst bpmProcessInstance = bpmInstService.getProcInst(procInstId);
            DataObjectModel dataObject = bpmBoService.getDataObjectModelByInst(bpmProcessInstance);
            // Form mode and business data are set only when the instance has non-empty business
            // data.
            String busData = dataObject.getData();
            if(StringUtil.isNotEmpty(busData)) {
                IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(po.getProcDefId());
                BpmProcExtendDefine bpmProcExtendDefine = bpmProcessDef.getBpmProcExtendDefine();
                // Data mode mapping: an INNER form gives "table" or "instance" depending on the bo
                // define's saveTable flag, URL_LOAD gives "pair", FRAME gives "pk", and any other
                // category keeps the "table" default. For example, an INNER form whose bo define
                // has saveTable false gets "instance".
                String dataSaveMode = "table";
                FormCategory formCategory = bpmProcExtendDefine.getGlobalForm().getType();
                //如果是表单业务数据，则获取流程中关联的业务表定义信息
                if (FormCategory.INNER.equals(formCategory)) {
                    ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
                    dataSaveMode = boDef.isSaveTable() ? "table" : "instance";
                    // Form options are applied only for INNER forms, using the task's definition
                    // and node.
                    bpmFormService.setFormOptions(cmd, po.getProcDefId(), po.getNodeId(), bpmInst);
                } else if (FormCategory.URL_LOAD.equals(formCategory)) {
                    dataSaveMode = "pair";
                } else if (FormCategory.FRAME.equals(formCategory)) {
                    dataSaveMode = "pk";
                }
                cmd.setDataMode(dataSaveMode);
                cmd.setBusData(busData);
            }
            cmd.setBusinessKey(bpmInst.getBizKey());
            cmd.setInstId(po.getProcInstId());
            // finishTask reads "bpmTask_" back from here, and the task PO also supplies the task
            // id it uses to look up the delegate task.
            cmd.addTransitVars("bpmTask_", po);
            cmd.addTransitVars("processInstance", bpmInst);
            result = finishTask(cmd);
	        if (!result) {
	            throw new BaseException("任务办理失败！");
	        }
	        // Variables and transit vars are cleared so values from this task don't carry into the
	        // next iteration.
	        cmd.cleanVariables();
	        cmd.cleanTransitVars();
        }
    }

    @Async(value = "handleBpmTaskExecutor")
	public Future<Void> finishTasksAsync(TaskFinishCmd taskCmd) {
    	finishTasks(taskCmd);
		return new AsyncResult<Void>(null);
	}

    /**
     * Wraps the command and the phase (PREV or POST) into the event listeners receive.
     */
    private ApplicationEvent getDoNextEvent(IbpsTaskFinishCmd cmd, AopType aopType) {
        DoNextModel donextModel = new DoNextModel(cmd, aopType);
        return new DoNextEvent(donextModel);
    }

	@Override
	public void create(BpmDelegateTask delegateTask) {
		// Precondition: the converted task must be a BpmTaskPo, because it is cast to one before
		// being stored.
		IBpmTask task = BpmUtil.convertTask(delegateTask);
		BpmTask bpmTaskDomain = bpmTaskRepository.newInstance();
		bpmTaskDomain.setData((BpmTaskPo)task);
		bpmTaskDomain.create();
	}

	@Override
	public void remove(String taskId) {
		BpmTask bpmTaskDomain = bpmTaskRepository.newInstance();
		// Deletes task records by related task id through a fresh domain instance.
		bpmTaskDomain.delByRelateTaskId(taskId);
	}


	@Override
	public void delegate(String taskId, String toUser, String notifyType, String opinion,
			String curUser) throws Exception {
		// Wraps the single target user id in a list and converts it to identities before the
		// shared delegate runs.
		delegate(taskId, AppUtil.getBean(BpmIdentityConverter.class).convertByUserIdList(Arrays.asList(toUser)), curUser);
	}

	@Override
	public void delegateMore(String taskId, List<Map> userIds, String notifyType, String opinion,
			Map<?, ?> curUser) throws Exception {
		// Each map is converted to an identity, and the acting user's id is taken from the "id"
		// entry of curUser.
		delegate(taskId, AppUtil.getBean(BpmIdentityConverter.class).convertByMapList((List) userIds), (String) curUser.get("id"));
	}

	/**
	 * 委托：以指定执行人的方式把任务交给接手人，并登记进行中的转办记录（任务完成时置为完成）。
	 */
	private void delegate(String taskId, List<BpmIdentity> identities, String curUser) {
		// Collects the identity ids so the task can be assigned to all of them in one call.
		List<String> userIds = new ArrayList<String>();
		for (BpmIdentity identity : identities) {
			userIds.add(identity.getId());
		}
		bpmTaskRepository.newInstance().assignee(new String[] { taskId }, userIds.toArray(new String[0]));
		BpmTaskChange bpmTaskChange = AppUtil.getBean(BpmTaskChangeRepository.class).newInstance();
		// Records one change entry keyed by the acting user with all target identities, typed as a
		// shift, against the task loaded after reassignment.
		bpmTaskChange.assign(bpmTaskRepository.get(taskId), Collections.singletonMap(curUser, identities), BpmTaskChange.TYPE_SHIFT);
	}
}
