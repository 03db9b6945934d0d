/*
 * Repository for the execution-path records of process instances. Besides storage, it builds
 * unsaved records from tasks or automatic nodes. It also answers which nodes, tasks and executions
 * lie behind a given point, and which records precede or match an instance, node and status.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

/**
 * <pre>
 * 描述：流程执行路径 仓库接口
 * </pre>
 */
public interface BpmExecRepository extends IRepository<String, BpmExecPo, BpmExec> {

	/**
	 * Resolves the identities recorded against a single execution record.
	 */
	List<BpmIdentity> findBpmIdentityById(String execId);

	/**
	 * 由任务构建执行记录（未保存），带一条进入连线。
	 */
	BpmExecPo construct(IBpmTask bpmTask, BpmExecPo parentExec, String superProcInstId);

	/**
	 * 由自动节点（网关等）构建已完成的执行记录（未保存）。
	 */
	BpmExecPo constructByAutoNode(IBpmNodeDefine gatewayNode, IBpmTask bpmTask, BpmExecPo parentExec, String superProcInstId);

	/**
	 * The findBehand family starts either from an instance plus node ID or from a task ID, always
	 * with the includeSelf flag. The list-taking overloads also receive a collection of node or
	 * task IDs.
	 */
	List<String> findBehandNodeIds(String procInstId, String nodeId, boolean includeSelf);

	List<String> findBehandNodeIds(List<String> nodeIds, String procInstId, String nodeId, boolean includeSelf);

	List<String> findBehandTaskIds(String procInstId, String nodeId, boolean includeSelf);

	List<String> findBehandTaskIds(List<String> taskIds, String procInstId, String nodeId, boolean includeSelf);

	List<String> findBehandExecIds(String procInstId, String nodeId, boolean includeSelf);

	List<String> findBehandNodeIds(String taskId, boolean includeSelf);

	List<String> findBehandTaskIds(String taskId, boolean includeSelf);

	List<String> findBehandExecIds(String taskId, boolean includeSelf);

	BpmExecPo getInit(String instId);

	BpmExecPo getByTaskId(String taskId);

	BpmExecPo getByTaskId(String taskId, Short status);

	/**
	 * getPrevExec and getPrevProcExec each come in an instance-plus-node form and a task form, and
	 * both forms filter by status.
	 */
	BpmExecPo getPrevExec(String instId, String nodeId, Short status);

	BpmExecPo getPrevProcExec(String instId, String nodeId, Short status);

	/**
	 * Returns a single record, whereas findByInstNodeStatus below returns every record for the
	 * same instance, node and status.
	 */
	BpmExecPo getFirstByInstNodeStatus(String procInstId, String nodeId, Short status);

	List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status);

	List<BpmExecPo> findByInstStatus(String procInstId, Short status);

	BpmExecPo getPrevExec(String taskId, Short status);

	BpmExecPo getPrevProcExec(String taskId, Short status);

	List<BpmExecPo> findByPId(String pId);

	BpmExecPo getByProcInstIdNotZero(String procInstId);

	boolean hasByProcInstIdZero(String procInstId);
}
