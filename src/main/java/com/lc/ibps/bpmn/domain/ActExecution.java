/*
 * Besides the base persistence hooks, this domain object removes engine executions together with
 * their runtime data. Three entry points choose which executions to remove: delByInstList takes
 * platform instance ids, delete takes one execution id, and delByInstIdExecNodeId takes the nodes
 * reached from a rejection target. Each passes execution records to removeExecutions, which runs
 * one fixed sequence of statements. Each entry point returns without deleting anything when it
 * finds no match.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 引擎执行实例（ACT_RU_EXECUTION） 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class ActExecution extends AbstractDomain<String, ActExecutionPo> {

	@Resource
	private ActExecutionDao actExecutionDao;

	@Resource
	private ActExecutionQueryDao actExecutionQueryDao;

	@Override
	protected IDao<String, ActExecutionPo> getInternalDao() {
		return actExecutionDao;
	}

	@Override
	protected IQueryDao<String, ActExecutionPo> getInternalQueryDao() {
		return actExecutionQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Resource
	private BpmExecRepository bpmExecRepository;

	/**
	 * 删除平台流程实例列表对应的引擎执行实例（连同其任务、变量等运行数据）。
	 */
	public void delByInstList(List<String> instIds) {
		if (BeanUtils.isEmpty(instIds)) {
			return;
		}
		removeExecutions(actExecutionQueryDao.findByKey("findIdsByInsts", b().a("instIds", instIds).p()));
	}

	/**
	 * 删除一个引擎执行实例（连同其任务、变量等运行数据）；ID不是执行ID时不做任何事。
	 */
	@Override
	public void delete(String id) {
		// Wraps the single record in a list so it goes through the same removal sequence as the
		// bulk deletes.
		ActExecutionPo po = actExecutionQueryDao.get(id);
		if (po != null) {
			removeExecutions(Arrays.asList(po));
		}
	}

	/**
	 * 驳回时删除目标节点及其后续节点上的引擎执行实例，流程实例本身与notIncludeExecIds（逗号分隔）中的执行除外。
	 * 引擎在当前命令中持有的执行（当前执行及其父执行）须在notIncludeExecIds中，避免与引擎的flush冲突。
	 */
	public void delByInstIdExecNodeId(String instId, String targetNodeId, String notIncludeExecIds) {
		// When the repository returns no nodes for the target, the method stops before any
		// execution query runs.
		List<String> nodeIds = bpmExecRepository.findBehandNodeIds(instId, targetNodeId, true);
		if (BeanUtils.isEmpty(nodeIds)) {
			return;
		}
		List<String> excludeIds = null;
		// Splits on commas into a mutable list: "e1,e2" gives [e1, e2]. Spaces are not trimmed, so
		// "e1, e2" gives " e2". An empty string leaves excludeIds null.
		if (StringUtil.isNotEmpty(notIncludeExecIds)) {
			excludeIds = new ArrayList<String>(Arrays.asList(notIncludeExecIds.split(",")));
		}
		removeExecutions(actExecutionQueryDao.findByKey("findIdsByInstNodes",
				b().a("instId", instId).a("nodeIds", nodeIds).a("excludeIds", excludeIds).p()));
	}

	/**
	 * 先删任务的身份关系、任务、变量、事件订阅和作业，再解除执行间的引用，最后删除子执行和根执行。
	 */
	private void removeExecutions(List<ActExecutionPo> executions) {
		if (BeanUtils.isEmpty(executions)) {
			return;
		}
		// Only ids are collected; the same parameter object is then reused by all eight statements
		// below.
		List<String> ids = new ArrayList<String>();
		for (ActExecutionPo po : executions) {
			ids.add(po.getId());
		}
		Object params = b().a("ids", ids).p();
		actExecutionDao.deleteByKey("delIdentityLinks", params);
		actExecutionDao.deleteByKey("delTasks", params);
		actExecutionDao.deleteByKey("delVariables", params);
		actExecutionDao.deleteByKey("delEventSubscrs", params);
		actExecutionDao.deleteByKey("delJobs", params);
		// This step is an update, not a delete. It runs after the dependent rows are gone and
		// before any execution row is removed, so links between the listed executions are already
		// cleared when those rows are deleted.
		actExecutionDao.updateByKey("clearRefs", params);
		actExecutionDao.deleteByKey("delChildren", params);
		actExecutionDao.deleteByKey("delByIds", params);
	}
}
