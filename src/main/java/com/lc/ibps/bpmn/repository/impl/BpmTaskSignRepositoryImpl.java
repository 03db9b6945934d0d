/*
 * Stores and reads the sign records used for voting on task nodes, and wraps them in BpmTaskSign
 * domain objects. getSignData builds a new record for one task and identity without storing it.
 * The lookups select records by instance, node, batch, index, task or qualified id through named
 * statements, often fetching an id first and then loading the full record with get. The no-batch
 * getLastResult takes its batch from the first record for the instance and node, then returns the
 * first result row for that batch.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.constant.VoteResult;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskSignRepositoryImpl extends AbstractRepository<String, BpmTaskSignPo, BpmTaskSign> implements BpmTaskSignRepository {
	@Resource
	private BpmTaskSignQueryDao bpmTaskSignQueryDao;

	@Override
	public BpmTaskSign newInstance() {
		BpmTaskSignPo po = new BpmTaskSignPo();
		BpmTaskSign bpmTaskSign = AppUtil.getBean(BpmTaskSign.class);
		bpmTaskSign.setData(po);
		return bpmTaskSign;
	}

	@Override
	public BpmTaskSign newInstance(BpmTaskSignPo po) {
		BpmTaskSign bpmTaskSign = AppUtil.getBean(BpmTaskSign.class);
		bpmTaskSign.setData(po);
		return bpmTaskSign;
	}

	protected IQueryDao<String, BpmTaskSignPo> getQueryDao() {
		return bpmTaskSignQueryDao;
	}

	public String getInternalCacheName() {
		// BpmTaskRepositoryImpl returns the same cache name.
		return "ibps.bpm.running";
	}

	@Override
	public BpmTaskSignPo getSignData(IBpmTask bpmTask,
			BpmIdentity bpmIdentity) {
		// Builds the record in memory only; the caller must save it.
		BpmTaskSignPo signData = new BpmTaskSignPo();
		// Each call draws a new id, so calling this twice for the same task and identity gives two
		// distinct records.
		signData.setId( UniqueIdUtil.getId());
		signData.setDefId(bpmTask.getProcDefId());
		signData.setInstId(bpmTask.getProcInstId());
		signData.setActInstId(bpmTask.getBpmnInstId());
		signData.setNodeId(bpmTask.getNodeId());
		signData.setTaskId(bpmTask.getTaskId());
		signData.setQualifiedId(bpmIdentity.getId());
		signData.setCreateTime(new Date());
		// Each new record starts with the NO vote result.
		signData.setVoteResult(VoteResult.NO.getKey());
		return signData;
	}

	@Override
	public BpmTaskSignPo getLastResult(String instId, String nodeId) {
		// Returns null when the instance and node have no sign records.
		List<BpmTaskSignPo> allList = findByKey("findByInstNode", "findIdsByInstNode", b().a("instId", instId).a("nodeId", nodeId).p());
		if (BeanUtils.isEmpty(allList)) {
			return null;
		}
		// The batch comes from the first row returned by findByInstNode, so that statement's
		// ordering decides which batch counts as the last one.
		List<BpmTaskSignPo> list = findResByInstNode(instId, nodeId, allList.get(0).getBatch());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public BpmTaskSignPo getByTaskId(String taskId, Integer index) {
		// Uses the same id statement as the qualifiedId overload, differing only in passing
		// "index".
		BpmTaskSignPo po = bpmTaskSignQueryDao.getByKey("getIdByTaskId", b().a("taskId", taskId).a("index", index).p());
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return get(po.getId());
	}
	
	@Override
	public BpmTaskSignPo getByTaskId(String taskId, String qualifiedId) {
		BpmTaskSignPo po = bpmTaskSignQueryDao.getByKey("getIdByTaskId", b().a("taskId", taskId).a("qualifiedId", qualifiedId).p());
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return get(po.getId());
	}

	@Override
	public List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId, String batch) {
		return findByKey("getVoteByInstNode", "getId4VoteByInstNode", b().a("instId", instId).a("batch", batch).a("nodeId", nodeId).p());
	}
	
	@Override
	public BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer index, String batch) {
		// When several records match, only the first one returned by the query is used.
		List<BpmTaskSignPo> list = findByKey("getByInstNodeIdx", "getIdByInstNodeIdx", b().a("instId", instId).a("nodeId", nodeId).a("batch", batch).a("index", index).p());
		if (BeanUtils.isNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public Integer getMaxByInstNode(String instId, String nodeId, String batch) {
		return bpmTaskSignQueryDao.getMaxByInstNode(instId, nodeId, batch);
	}

	@Override
	public BpmTaskSignPo getLastResult(String instId, String nodeId, String batch) {
		// Unlike the two-argument overload, the caller supplies the batch directly.
		List<BpmTaskSignPo> list = findResByInstNode(instId, nodeId, batch);
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public List<BpmTaskSignPo> findByBatch(String batch) {
		return findByKey("findByBatch", "findIdsByBatch", batch);
	}

	@Override
	public List<BpmTaskSignPo> findByTaskId(String taskId) {
		return findByKey("getByTaskId", "getIdByTaskId", b().a("taskId", taskId).p());
	}

	@Override
	public List<BpmTaskSignPo> findByInstId(List<String> instIds) {
		// The instance ids are passed to the query as "list".
		return findByKey("findIdsByInst", "findIdsByInst", b().a("list", instIds).p());
	}

	/**
	 * Shared by both getLastResult overloads, which take only its first row.
	 */
	private List<BpmTaskSignPo> findResByInstNode(String instId, String nodeId, String batch) {
		return findByKey("findResByInstNode", "findIds4ResByInstNode", b().a("instId", instId).a("batch", batch).a("nodeId", nodeId).p());
	}

	@Override
	public BpmTaskSignPo getByBatchIdx(String batch, Integer idx) {
		// The index is passed under the key "idx" here, while other lookups use "index".
		BpmTaskSignPo po = bpmTaskSignQueryDao.getByKey("getIdByBatchIdx", b().a("batch", batch).a("idx", idx).p());
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return get(po.getId());
	}

	@Override
	public boolean isSign(String taskId) {
		// Delegates directly to the DAO's isSign check for this task.
		return bpmTaskSignQueryDao.isSign(taskId);
	}
	
}
