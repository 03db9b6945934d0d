package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

/**
 * 流程执行人服务：任务与节点的候选身份。
 */
public interface BpmIdentityService {

	/**
	 * 按流程定义的节点设置计算节点的执行人。
	 */
	List<BpmIdentity> findByDefIdNodeIdData(String bpmnInstId, String defId, String instId, String nodeId,
			boolean extractUser, boolean includeHis);

	/**
	 * 流程实例中该节点历史上的执行人。
	 */
	List<BpmIdentity> getHisByNode(String instId, String nodeId);

	/**
	 * 任务的执行人（有所属人时为所属人，否则为候选人）。
	 */
	List<BpmIdentity> getByBpmTask(BpmTaskPo task);

	/**
	 * 任务的候选执行人列表。
	 */
	List<BpmIdentity> getListByBpmTask(BpmTaskPo task);
}
