/*
 * Read-only DAO for countersign votes, adding a maximum lookup per instance, node and batch, plus
 * a yes/no check of whether a task has vote rows.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import org.springframework.stereotype.Repository;

/**
 * 会签投票 查询Dao实现。
 */
@Repository
public class BpmTaskSignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskSignPo> implements BpmTaskSignQueryDao {

	@Override
	public String getNamespace() {
		return BpmTaskSignPo.class.getName();
	}

	@Override
	public Integer getMaxByInstNode(String instId, String nodeId, String batch) {
		// Returns the Integer as is, which may be null when the statement yields no row, so
		// callers must check before unboxing.
		return sqlSessionTemplate.selectOne(id("getMaxByInstNode"), b().a("instId", instId).a("nodeId", nodeId).a("batch", batch).p());
	}

	@Override
	public boolean isSign(String taskId) {
		Integer count = sqlSessionTemplate.selectOne(id("countByTaskId"), taskId);
		// A null count and a zero count both give false; for example, a count of 2 gives true.
		return count != null && count.intValue() > 0;
	}
}
