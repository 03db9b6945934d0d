/*
 * Read-only DAO for execution paths, looked up by instance, node, status, parent, task or initial
 * entry. The single-row lookups return the first row of a list query, or null when nothing
 * matches.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 流程执行路径 查询Dao实现。
 */
@Repository
public class BpmExecQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmExecPo> implements BpmExecQueryDao {

	@Override
	public String getNamespace() {
		return BpmExecPo.class.getName();
	}

	@Override
	public Integer countByKey(String key, String procInstId) {
		// key names the statement to run, chosen by the caller, and procInstId is its sole
		// argument; no row gives null.
		return sqlSessionTemplate.selectOne(id(key), procInstId);
	}

	@Override
	public List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status) {
		// procInstId, nodeId and status must match the parameter names in findByInstNodeStatus.
		return findByKey("findByInstNodeStatus", b().a("procInstId", procInstId).a("nodeId", nodeId).a("status", status).p());
	}

	@Override
	public List<BpmExecPo> findByInstStatus(String procInstId, Short status) {
		return findByKey("findByInstStatus", b().a("procInstId", procInstId).a("status", status).p());
	}

	@Override
	public List<BpmExecPo> findByPId(String execId) {
		return findByKey("findByPId", execId);
	}

	@Override
	public List<BpmExecPo> findByInstNotZero(String procInstId) {
		return findByKey("findByInstNotZero", procInstId);
	}

	@Override
	public BpmExecPo getByTaskId(String taskId, Short status) {
		List<BpmExecPo> list = findByKey("getByTaskId", b().a("taskId", taskId).a("status", status).p());
		// When several rows match, only the first in the statement's order is kept; an empty list
		// gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public BpmExecPo getInit(String instId) {
		List<BpmExecPo> list = findByKey("getInit", instId);
		// Same first-row-or-null rule as getByTaskId, applied to the getInit statement.
		return list.isEmpty() ? null : list.get(0);
	}
}
