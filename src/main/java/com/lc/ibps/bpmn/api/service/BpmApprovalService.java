package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;

import java.util.List;

/**
 * 流程审批记录服务。
 */
public interface BpmApprovalService {

	/**
	 * 会签批次的审批历史。
	 */
	List<IBpmTaskApproval> findSignApprovalHis(String batch);

	/**
	 * 按参数修改审批记录。
	 */
	void updateByVo(ApprovalVo vo);
}
