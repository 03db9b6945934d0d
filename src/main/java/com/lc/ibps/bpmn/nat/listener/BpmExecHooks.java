package com.lc.ibps.bpmn.nat.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.Date;

/**
 * 引擎监听器调用的执行记录钩子（BpmExec为原型Bean，每次从容器取）。
 */
final class BpmExecHooks {

	private BpmExecHooks() {
	}

	static void pushAutoTask(BpmDelegateExecution execution) {
		AppUtil.getBean(BpmExec.class).pushAutoTask(execution);
	}

	static void pushCallActivityEndGateWay(BpmDelegateExecution execution) {
		AppUtil.getBean(BpmExec.class).pushCallActivityEndGateWay(execution);
	}

	/**
	 * 流程实例正常结束（到达结束事件）：与管理员结束（BpmProcInstServiceImpl.endProcInst）一样置为结束、
	 * 记录结束时间和耗时（毫秒），审批记录归档，实例移入历史；引擎自行结束实例。
	 * 实例已不在运行表（已被管理员结束或删除）时不做任何事。
	 */
	static void endInst(Object instId) {
		BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		BpmInstPo inst = instId == null ? null : bpmInstRepository.get(instId.toString());
		if (inst == null) {
			return;
		}
		inst.setStatus(ProcInstStatus.STATUS_END.getKey());
		inst.setEndTime(new Date());
		inst.setDuration(inst.getEndTime().getTime() - inst.getCreateTime().getTime());
		BpmInst bpmInst = (BpmInst) bpmInstRepository.newInstance(inst);
		bpmInst.update();
		BpmApprove bpmApprove = (BpmApprove) AppUtil.getBean(BpmApproveRepository.class).newInstance();
		bpmApprove.archiveHistory(inst.getId());
		bpmApprove.delByInstId(inst.getId());
		bpmInst.createHistory(inst.getId());
		bpmInst.delete(inst.getId());
	}
}
