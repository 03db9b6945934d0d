/*
 * Updates the sign (countersign) vote rows of a task through named DAO statements. vote records
 * the result from the held data together with the voter and the time. The two setPrivilege
 * overloads and setSignResult write values keyed by task id, and delByTask removes a task's rows.
 * vote is the only method that reads the held data, so setData must come before it.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 会签投票 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmTaskSign extends AbstractDomain<String, BpmTaskSignPo> {

	@Resource
	private BpmTaskSignDao bpmTaskSignDao;

	@Resource
	private BpmTaskSignQueryDao bpmTaskSignQueryDao;

	@Override
	protected IDao<String, BpmTaskSignPo> getInternalDao() {
		return bpmTaskSignDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskSignPo> getInternalQueryDao() {
		return bpmTaskSignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 按数据中的任务记录投票结果（voteResult）。
	 */
	public void vote(String curUser) {
		// The held data must already carry taskId and voteResult; nothing else from it is sent.
		BpmTaskSignPo po = getData();
		bpmTaskSignDao.updateByKey("vote", b().a("taskId", po.getTaskId()).a("voteResult", po.getVoteResult())
				.a("voteId", curUser).a("voteTime", new Date()).p());
	}

	/**
	 * 设置任务投票行的特权。
	 */
	public void setPrivilege(String taskId, Integer loopCounter, String privilege) {
		// Only taskId and privilege reach the mapped statement; no qualifiedId is passed here.
		bpmTaskSignDao.updateByKey("setPrivilege", b().a("taskId", taskId).a("privilege", privilege).p());
	}

	/**
	 * 设置用户在任务上的特权；超级管理员不限投票人。
	 */
	public void setPrivilege(String taskId, String privilegeKey, Boolean isSuper, String curUser) {
		// qualifiedId is null only when isSuper is Boolean.TRUE. A null or false isSuper passes
		// curUser, so isSuper=null behaves like a normal user.
		bpmTaskSignDao.updateByKey("setPrivilege", b().a("taskId", taskId).a("privilege", privilegeKey)
				.a("qualifiedId", Boolean.TRUE.equals(isSuper) ? null : curUser).p());
	}

	public void setSignResult(String taskId, Integer loopCounter, String signResult) {
		bpmTaskSignDao.updateByKey("setSignResult", b().a("taskId", taskId).a("signResult", signResult).p());
	}

	public void delByTask(String taskId) {
		// The task id is passed to the mapped "delByTask" statement directly, not wrapped in a
		// map.
		bpmTaskSignDao.deleteByKey("delByTask", taskId);
	}
}
