/*
 * Write-side DAO for task candidate rows (BpmTaskAssignPo), persisted through MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import org.springframework.stereotype.Repository;

/**
 * 任务候选人 Dao实现。
 */
@Repository
public class BpmTaskAssignDaoImpl extends MyBatisDaoImpl<String, BpmTaskAssignPo> implements BpmTaskAssignDao {

	/**
	 * The namespace is BpmTaskAssignPo's class name, shared with BpmTaskAssignQueryDaoImpl.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskAssignPo.class.getName();
	}
}
