/*
 * Repository for current approval records. Beyond single-record access, it walks process instance
 * hierarchies. getTopInstId climbs from an instance to its top ancestor, and getListByInstId
 * collects that ancestor and all of its descendants through the recursive getChildInst.
 * getByInstId chains the two, so approvals are read for a whole process tree. Other finders filter
 * by task, node, status or parent instance, using a row query key paired with an id query key.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程审批任务处理记录实现类
 * </pre>
 */
@Repository
public class BpmApproveRepositoryImpl extends AbstractRepository<String, BpmApprovePo, BpmApprove> implements BpmApproveRepository {
	
	@Resource
	private BpmApproveQueryDao bpmApproveQueryDao;
	@Resource
	private BpmInstRepository bpmInstRepository;
	
	@Override
	public BpmApprove newInstance() {
		BpmApprovePo po = new BpmApprovePo();
		BpmApprove bpmApprove = AppUtil.getBean(BpmApprove.class);
		bpmApprove.setData(po);
		return bpmApprove;
	}
	
	@Override
	public BpmApprove newInstance(BpmApprovePo po) {
		BpmApprove bpmApprove = AppUtil.getBean(BpmApprove.class);
		bpmApprove.setData(po);
		return bpmApprove;
	}
	
	protected IQueryDao<String, BpmApprovePo> getQueryDao() {
		return bpmApproveQueryDao;
	}

	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	public String getInternalType() {
		return "BpmApprove";
	}

	@Override
	public void getInternal(BpmApprovePo p) {

	}

	/**
	 * Adds a "list" parameter to the caller's filter, so the filter passed in is changed. Only
	 * records in one of five statuses are returned: agree, oppose, reject, reject to start and
	 * abandon.
	 */
	@Override
	public List<BpmApprovePo> queryHandled(QueryFilter queryFilter) {
		List<String> statuses = new ArrayList<String>();
		statuses.add(NodeStatus.AGREE.getKey());
		statuses.add(NodeStatus.OPPOSE.getKey());
		statuses.add(NodeStatus.REJECT.getKey());
		statuses.add(NodeStatus.REJECT_TO_START.getKey());
		statuses.add(NodeStatus.ABANDON.getKey());
		queryFilter.addParamsFilter("list", statuses);
		return this.queryByKey("queryHandled", "queryIdsHandled", queryFilter);
	}
	
	/**
	 * Climbs to the top instance first, then gathers the whole tree. Any instance in the same tree
	 * therefore yields approvals for every instance in it.
	 */
	@Override
	public List<BpmApprovePo> getByInstId(String instId) {
		String supInstId = this.getTopInstId(instId);
		List<String> instList = this.getListByInstId(supInstId);
		return this.findByKey("getByInstIds", "getIdByInstIds", this.b().a("instIdList", instList).p());
	}
	
	@Override
	public List<BpmApprovePo> getByInstId(String instId, String sort) {
		String supInstId = this.getTopInstId(instId);
		List<String> instList = this.getListByInstId(supInstId);
		return this.findByKey("getByInstIds", "getIdByInstIds", this.b().a("instIdList", instList).a("sort", sort).p());
	}
	
	/**
	 * 获得最古老的父级节点
	 * 
	 * @param instId
	 * 		实例ID
	 * @return
	 * 		最古老的父节点ID
	 */
	@Override
	public String getTopInstId(String instId) {
		// instId must be non-null, because equalsIgnoreCase is called on it before any check.
		String rtn = instId;
		String supInstId = this.bpmApproveQueryDao.getSupInstByInstId(instId);
		
		//表示没有父任务
		if (instId.equalsIgnoreCase(supInstId)) {
			return rtn;
		}
		// The chain is walked upward until the parent is zero or empty, or an instance that is its
		// own parent. For example, C→B→A→"0" and C→B→A→A both return A.
		while(!StringValidator.isZeroEmpty(supInstId) && !supInstId.equalsIgnoreCase(rtn)) {
			rtn = supInstId;
			supInstId = this.bpmApproveQueryDao.getSupInstByInstId(supInstId);
		}
		return rtn;
	}
	
	/**
	 * 递归收集指定父实例下面所有的子流程实例ID
	 * 
	 * @param supperId
	 * @param instList
	 */
	private void getChildInst(String supperId, List<String> instList) {
		// Depth-first collection. For a root R with children X and Y, where X has a child Z, the
		// list becomes [R, X, Z, Y].
		List<String> list = this.bpmApproveQueryDao.getBySupInstId(supperId);
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		for(String instId : list) {
			// An instance listed as its own child is skipped; recursing on it would call this
			// method with the same id again.
			if (supperId.equalsIgnoreCase(instId)){
				continue;
			}
			instList.add(instId);
			this.getChildInst(instId, instList);
		}
	}
	
	@Override
	public List<String> getListByInstId(String supInstId) {
		// The starting instance comes first in the list, followed by its descendants in
		// depth-first order.
		List<String> instList = new ArrayList<String>();
		instList.add(supInstId);
		this.getChildInst(supInstId, instList);
		return instList;
	}

	
	/**
	 * 根据实例ID和节点ID，获取BpmApprovePo列表
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	@Override
	public List<BpmApprovePo> getListByInstNodeId(String instId, String nodeId) {
		// null cannot bind to the boolean overload, so this call goes to the String-status
		// overload with a null status.
		return this.findByInstNodeId(instId, nodeId, null);
	}
	
	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean isAuditorNull) {
		// When isAuditorNull is true, auditor=1 is added; when false, the key is left out.
		Map<String, Object> params = this.b().a("instId", instId).a("nodeId", nodeId).p();
		if (isAuditorNull) {
			params.put("auditor", 1);
		}
		return this.findByKey("findByInstNodeId", "findIdsByInstNodeId", params);
	}

	@Override
	public List<BpmApprovePo> getByInstIdsAndWait(List<String> list) {
		return this.findByKey("getByInstIdsAndWait", "getIdByInstIdsAndWait", this.b().a("list", list).p());
	}

	@Override
	public List<BpmApprovePo> getFormOpinionByInstId(String instId) {
		// Delegates to getByInstId, so opinions come from the whole process tree, not only from
		// instId.
		return this.getByInstId(instId);
	}

	@Override
	public BpmApprovePo getByTaskId(String taskId, String status) {
		// With several matches, the first in query order is returned; with none, the result is
		// null.
		List<BpmApprovePo> bpmCheckOpinions = this.findByKey("getByTaskId", "getIdByTaskId", this.b().a("taskId", taskId).a("status", status).p());
		if (bpmCheckOpinions.size() > 0) {
			return bpmCheckOpinions.get(0);
		} else {
			return null;
		}
	}

	@Override
	public List<BpmApprovePo> findByPinstDefId(String pinstId, String defId) {
		return this.findByKey("findByPinstDefId", "findIdsByPinstDefId", this.b().a("pinstId", pinstId).a("bpmnDefId", defId).p());
	}

	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, String status) {
		return this.findByKey("getByInstNodeId", "getIdByInstNodeId", this.b().a("instId", instId).a("nodeId", nodeId).a("status", status).p());
	}

	@Override
	public BpmApprovePo getByInstNodeId(String instId, String nodeId, String taskId) {
		// The DAO call uses the id query key, and only the id of its result is used. The full
		// record is then loaded through get; no match returns null.
		BpmApprovePo po = this.bpmApproveQueryDao.getByKey("getIdByInstNodeId", this.b().a("instId", instId).a("nodeId", nodeId).a("taskId", taskId).p());
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return this.get(po.getId());
	}
	
}
