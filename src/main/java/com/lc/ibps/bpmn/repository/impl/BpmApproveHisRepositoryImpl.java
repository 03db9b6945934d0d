/*
 * Repository for history approval records. It shares BpmApproveQueryDao and the "ibps.bpm.running"
 * name with BpmApproveRepositoryImpl, and getInternalType gives it a distinct type string. Its
 * queries read history by process instance, by instance and node, or by parent instance and
 * definition, each using a row query key paired with an id query key.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程审批历史任务处理记录实现类
 * </pre>
 */
@Repository
public class BpmApproveHisRepositoryImpl extends AbstractRepository<String, BpmApprovePo, BpmApprove> implements BpmApproveHisRepository {
	
	@Resource
	private BpmApproveQueryDao bpmApproveQueryDao;
	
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

	/**
	 * This differs from the "BpmApprove" type returned by the non-history repository, which uses
	 * the same entity and DAO.
	 */
	public String getInternalType() {
		return "BpmApproveHis";
	}

	@Override
	public List<BpmApprovePo> queryHistorys(String procInstId) {
		return this.findByKey("queryHistorys", "queryIds4Historys", this.b().a("procInstId", procInstId).p());
	}

	/**
	 * Same query as the one-argument form, with an added sort value.
	 */
	@Override
	public List<BpmApprovePo> queryHistorys(String procInstId, String sort) {
		return this.findByKey("queryHistorys", "queryIds4Historys", this.b().a("procInstId", procInstId).a("sort", sort).p());
	}

	/**
	 * When isAuditorNull is true, auditor=1 is added to the map. When it is false, no auditor key
	 * is sent at all.
	 */
	@Override
	public List<BpmApprovePo> findHisByInstNodeId(String instId, String nodeId, boolean isAuditorNull) {
		Map<String, Object> params = this.b().a("instId", instId).a("nodeId", nodeId).p();
		if (isAuditorNull) {
			params.put("auditor", 1);
		}
		return this.findByKey("findHisByInstNodeId", "findIds4HisByInstNodeId", params);
	}

	@Override
	public List<BpmApprovePo> findHisByPinstDefId(String pinstId, String defId) {
		// defId is sent under the key bpmnDefId.
		return this.findByKey("findHisByPinstDefId", "findIds4HisByPinstDefId", this.b().a("pinstId", pinstId).a("bpmnDefId", defId).p());
	}

}
