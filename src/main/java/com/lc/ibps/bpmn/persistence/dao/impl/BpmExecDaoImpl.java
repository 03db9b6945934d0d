/*
 * Write-side DAO for execution path rows, adding a two-statement bulk delete and a status update
 * for one instance node.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 流程执行路径 Dao实现。
 */
@Repository
public class BpmExecDaoImpl extends MyBatisDaoImpl<String, BpmExecPo> implements BpmExecDao {

	@Override
	public String getNamespace() {
		return BpmExecPo.class.getName();
	}

	@Override
	public void removeByIds(List<String> ids) {
		// removeSeqByIds runs before removeByIds, and both get the same ids; keep this order when
		// changing either statement.
		deleteByKey("removeSeqByIds", b().a("ids", ids).p());
		deleteByKey("removeByIds", b().a("ids", ids).p());
	}

	@Override
	public void cancelExec(String instId, String nodeId, Short execStatus) {
		// instId, nodeId and execStatus are the parameter names the cancelExec statement reads.
		updateByKey("cancelExec", b().a("instId", instId).a("nodeId", nodeId).a("execStatus", execStatus).p());
	}
}
