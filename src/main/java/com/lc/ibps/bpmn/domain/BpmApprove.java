/*
 * Domain object for approval opinions that adds instance-level statements: copying to history,
 * deleting running records, closing pending records, and updating by task. Archiving and deleting
 * are separate calls, so a caller moving an instance to history must run archiveHistory before
 * delByInstId, or the records are gone before they are copied.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程审批意见 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmApprove extends AbstractDomain<String, BpmApprovePo> {

	@Resource
	private BpmApproveDao bpmApproveDao;

	@Resource
	private BpmApproveQueryDao bpmApproveQueryDao;

	@Override
	protected IDao<String, BpmApprovePo> getInternalDao() {
		return bpmApproveDao;
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getInternalQueryDao() {
		return bpmApproveQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 把流程实例的审批记录复制到历史表。
	 */
	public void archiveHistory(String instId) {
		bpmApproveDao.updateByKey("archiveHistory", instId);
	}

	/**
	 * 删除流程实例的审批记录（运行表）。
	 */
	public void delByInstId(String instId) {
		bpmApproveDao.deleteByKey("delByInstId", instId);
	}

	/**
	 * 把流程实例（及节点，nodeId为null时不限）待审批的记录置为指定状态。
	 */
	public void updStatusByWait(String instId, String nodeId, String status, String user, String cause) {
		// One completion time, taken when the call runs, is stamped on each matched record. The
		// user argument is sent as auditor and cause as opinion.
		bpmApproveDao.updateByKey("updStatusByWait", b().a("instId", instId).a("nodeId", nodeId).a("status", status)
				.a("auditor", user).a("opinion", cause).a("completeTime", new Date()).p());
	}

	/**
	 * 按任务更新审批意见和状态（为null的不改）。
	 */
	public void updateByVo(ApprovalVo vo) {
		// The VO itself is the statement parameter, so its property names must match the ones the
		// updateByVo statement reads.
		bpmApproveDao.updateByKey("updateByVo", vo);
	}
}
