/*
 * Read-only DAO for task candidate rows, adding a count by group and a filtered list of executor
 * strings.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 任务候选人 查询Dao实现。
 */
@Repository
public class BpmTaskAssignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskAssignPo> implements BpmTaskAssignQueryDao {

	@Override
	public String getNamespace() {
		return BpmTaskAssignPo.class.getName();
	}

	@Override
	public Integer countGroup(String groupId) {
		// Returns the Integer from the countGroup statement as is, or null when it returns no row.
		return sqlSessionTemplate.selectOne(id("countGroup"), groupId);
	}

	/**
	 * The list is returned as List<String> unchecked, so queryALLExecutor must map each row to a
	 * String or readers get a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> queryALLExecutor(QueryFilter queryFilter) {
		return findListByQueryFilter("queryALLExecutor", queryFilter);
	}
}
