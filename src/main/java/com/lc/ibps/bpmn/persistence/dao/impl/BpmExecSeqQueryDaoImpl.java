/*
 * Read-only DAO for execution path connections that lists connections by their target execution or
 * by their source execution.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 流程执行路径连线 查询Dao实现。
 */
@Repository
public class BpmExecSeqQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmExecSeqPo> implements BpmExecSeqQueryDao {

	@Override
	public String getNamespace() {
		return BpmExecSeqPo.class.getName();
	}

	@Override
	public List<BpmExecSeqPo> findByTargetExecId(String targetExecId) {
		// Lists the connections that end at targetExecId, so a caller can step back from an
		// execution.
		return findByKey("findByTargetExecId", targetExecId);
	}

	@Override
	public List<BpmExecSeqPo> findBySrcExecId(String srcExecId) {
		// Lists the connections that start at srcExecId, which is the mirror of findByTargetExecId
		// for stepping forward.
		return findByKey("findBySrcExecId", srcExecId);
	}
}
