/*
 * Runs administrative actions on running tasks: manually ending the process behind each task,
 * locking and unlocking tasks, and suspending or resuming instances. endProcessByTaskIds goes from
 * each task to its top-level instance and the instance list for it, stamps end time and duration,
 * deletes execution, assignment and task rows, marks waiting approvals and the instances as
 * manually ended, moves approvals and instances into history, and writes an operation log. Lock
 * and unlock refuse when a lock held by another user is found and share getFullName to build the
 * error message.
 */
package com.lc.ibps.bpmn.service.impl;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmPermissionUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * One transaction per public call, so an exception while ending a later task rolls back instances
 * already ended in the same call.
 */
@Transactional
public class BpmTaskManagerServiceImpl implements BpmTaskManagerService {
	
	@Resource
    private ActExecutionRepository actExecutionRepository;
	@Resource
    private BpmInstRepository bpmInstRepository;
    @Resource
    private BpmTaskRepository bpmTaskRepository;
    @Resource
    private BpmApproveRepository bpmApproveRepository;
    @Resource
    private BpmTaskAssignRepository bpmTaskAssignRepository;
    @Resource
    private BpmCommonStatmentRepository bpmCommonStatmentRepository;

    @Resource
    private BpmProcInstService bpmInstService;
    
    @Autowired
    private IPartyUserService partyUserService;
	
	@Override
	public void endProcessByTaskIds(String taskIds, String messageType, String cause, String curUser) throws Exception {
		// Task-to-instance ids come from one batch query; instIdMap marks instances already
		// handled in this call.
		String[] ids = StringUtil.split(taskIds, ",");
		Map<String,String> taskIdInstIdMap = getTaskInstMap(ids);
		Map<String,Integer> instIdMap = new HashMap<String, Integer>();
        for(String taskId : ids){
        	// Permission is checked before the skip tests, so a denied id fails the call even if
        	// its task no longer exists.
        	BpmPermissionUtil.validatePression(taskId, ActionType.END_PROCESS.getKey(), curUser);
        	//获取当前任务
            IBpmTask bpmTask = bpmTaskRepository.get(taskId);
            String tmpInstId = taskIdInstIdMap.get(taskId);
            LoggerFactory.getLogger(this.getClass()).debug("tmpInstId={},taskId={}",new Object[]{tmpInstId,taskId});
            if(StringUtil.isNotBlank(tmpInstId)&&instIdMap.containsKey(tmpInstId)&&BeanUtils.isEmpty(bpmTask)) continue;
            // Ids with no instance in the map or no loadable task are skipped instead of failing
            // the call.
            if(StringUtil.isBlank(tmpInstId)||BeanUtils.isEmpty(bpmTask)) continue;
            String instId = bpmTask.getProcInstId();
            instIdMap.put(tmpInstId, 0);
            BpmInstPo topInst = (BpmInstPo)bpmInstRepository.getTopBpmProcInst(instId);
            // With no top instance the method returns, so any remaining ids are not processed.
            if(BeanUtils.isEmpty(topInst)) return;
            String topInstId = topInst.getId();
            // Every later update, delete and archive step works on this id list from the top
            // instance, not just the task's own instance.
            List<String> instList = bpmInstRepository.findIdsByParentId(topInstId,true);
            
            BpmInstPo tmpInst = null;
            for(String tmpInstid : instList){
                //更新结束时间和耗用时间
                tmpInst = bpmInstRepository.get(tmpInstid);
                tmpInst.setUpdateBy(curUser);
                tmpInst.setUpdateTime(new Date());
                tmpInst.setEndTime(new Date());
                // Duration is in milliseconds, for example created 10:00:00 and ended 10:01:30
                // gives 90000.
                tmpInst.setDuration(DateUtil.between(tmpInst.getCreateTime(), tmpInst.getEndTime(), DateUnit.MS));
                // Wraps the updated PO in a domain object and persists the end time and duration.
                BpmInst bpmInstDomain = bpmInstRepository.newInstance(tmpInst);
                bpmInstDomain.update();
            }

            //删除流程当前节点执行信息
            ActExecution actExecutionDomain = actExecutionRepository.newInstance();
            // Execution rows are deleted for the whole list and then for the task's own instance.
            actExecutionDomain.delByInstList(instList);
            actExecutionDomain.delete(instId);
            
            //删除流程任务相关信息
            BpmTaskAssign bpmTaskAssignDomain = bpmTaskAssignRepository.newInstance();
            bpmTaskAssignDomain.delByInst(instList);
            
            //删除所有流程实例执行的任务信息
            BpmTask bpmTaskDomain = bpmTaskRepository.newInstance();
            bpmTaskDomain.delByInst(instList);
            
            //更新待审批记录为人工结束状态
            BpmApprove bpmApproveDomain = bpmApproveRepository.newInstance();
            // Only approvals waiting on the task's own instance are marked manual-end with the
            // cause; no node filter is given.
            bpmApproveDomain.updStatusByWait(instId, null, NodeStatus.MANUAL_END.getKey(), curUser, cause);
            
            BpmInst bpmInstDomain = bpmInstRepository.newInstance();
            bpmInstDomain.updateStatusByInstanceIds(instList, ProcInstStatus.STATUS_MANUAL_END.getKey(), curUser, cause);
            
            // For each instance, approvals and the instance are archived before being deleted;
            // reversing the order would leave nothing to archive.
            for(String tmpInstid : instList){
            	bpmApproveDomain.archiveHistory(tmpInstid);
            	bpmApproveDomain.delByInstId(tmpInstid);
            	
                bpmInstDomain.createHistory(tmpInstid);
                bpmInstDomain.delete(tmpInstid);
            }
            // 更新常用语的使用次数
    		AppUtil.getBean(BpmCommonStatmentService.class).updataTimes(cause, curUser, ProcInstStatus.STATUS_MANUAL_END.getKey());
    		// The log is built from the task loaded before its rows were deleted.
    		saveLog(bpmTask, BpmOperTypeEnum.MANUAL_END, curUser, cause);
        
        }
	}

	/**
	 * Maps task id to process instance id; ids with no task are simply absent from the map.
	 */
	private Map<String, String> getTaskInstMap(String[] ids) {
		Map<String,String> taskIdInstIdMap = new HashMap<String, String>();
		List<BpmTaskPo> tasks = bpmTaskRepository.findByIds(Arrays.asList(ids));
		for(BpmTaskPo task:tasks){
			taskIdInstIdMap.put(task.getId(), task.getProcInstId());
		}
		return taskIdInstIdMap;
	}
	/**
     * 保存日志
     * 
     * @param bpmTask
     * @param operType
     * @param curUser
     * @param cause
     */
    private void saveLog(IBpmTask bpmTask, BpmOperTypeEnum operType, String curUser, String cause) {
        // Stores the cause as the log content.
        BpmOperLogPo po = BpmOperLogBuilder.build(bpmTask, operType, curUser);
        po.setContent(cause);
        BpmUtil.createBpmOperLog(po);
    }

	@Override
	public void lock(String userId, String taskId) {
		// Any existing lock found by isLock refuses locking; there is no super-user bypass here.
		final String lockUser = bpmTaskRepository.isLock(taskId);
        if (StringUtil.isNotEmpty(lockUser)) {
            final String userName = getFullName(lockUser);
            throw new BaseException("锁定任务失败，任务已被【" + userName + "】锁定！");
        }

        BpmTaskPo po = bpmTaskRepository.get(taskId);
        po.setLockUser(userId);
        BpmTask bpmTaskDomain = bpmTaskRepository.newInstance(po);
        bpmTaskDomain.lock();
	}

	@Override
	public void unlock(String userId, Boolean isSuper, String taskId) {
		// Super users skip the check and can unlock a task locked by someone else.
		if (!isSuper) {
            final String lockUser = bpmTaskRepository.isLockByUserId(taskId, userId);
            if (StringUtil.isNotEmpty(lockUser)) {
                final String userName = getFullName(lockUser);
                throw new BaseException("解锁任务失败，任务已被【" + userName + "】锁定！");
            }
        }

        BpmTaskPo po = bpmTaskRepository.get(taskId);
        po.setLockUser(userId);
        BpmTask bpmTaskDomain = bpmTaskRepository.newInstance(po);
        bpmTaskDomain.unlock();
	}

	/**
	 * 获取用户名
	 * 
	 * @param lockUser
	 * @return
	 */
	private String getFullName(String lockUser) {
		User user = null;
		// A failed lookup or missing user yields 未知 instead of an exception, unlike the lock check
		// in task finishing.
		APIResult<PartyUserPo> userResult = partyUserService.get(lockUser);
		if (userResult.isSuccess()) {
			user = userResult.getData();
		}
		return BeanUtils.isEmpty(user) ? "未知" : user.getFullname();
	}

	@Override
	public void suspendProcess(String taskId) {
		BpmTaskPo task=bpmTaskRepository.get(taskId);
        // A missing task is rejected; suspension acts on the engine instance id stored on the
        // task.
        if(BeanUtils.isEmpty(task)) throw new BaseException("未找到任务！");
        bpmInstService.suspendProcInst(task.getBpmnInstId());
	}

	@Override
	public void recoverProcess(String taskId) {
		BpmTaskPo task=bpmTaskRepository.get(taskId);
        // Same lookup and check as suspendProcess, then the engine instance is resumed.
        if(BeanUtils.isEmpty(task)) throw new BaseException("未找到任务！");
        bpmInstService.recoverProcInst(task.getBpmnInstId());
	}
}
