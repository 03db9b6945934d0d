/*
 * Read-only DAO for task transfer or delegation rows, adding a single-value status lookup for one
 * task and user.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import org.springframework.stereotype.Repository;

/**
 * 任务转办/代理 查询Dao实现。
 */
@Repository
public class BpmTaskChangeQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskChangePo> implements BpmTaskChangeQueryDao {

	@Override
	public String getNamespace() {
		return BpmTaskChangePo.class.getName();
	}

	@Override
	public Object getStatus(String taskId, String userId, String status) {
		// Returns whatever single value getStatus selects, typed as Object, or null when nothing
		// matches; taskId, userId and status are its parameter names.
		return sqlSessionTemplate.selectOne(id("getStatus"), b().a("taskId", taskId).a("userId", userId).a("status", status).p());
	}
}
