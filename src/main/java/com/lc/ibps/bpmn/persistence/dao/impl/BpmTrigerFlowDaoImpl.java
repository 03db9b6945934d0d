/*
 * Write-side DAO for triggered process rows (BpmTrigerFlowPo), persisted through MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import org.springframework.stereotype.Repository;

/**
 * 触发流程 Dao实现。
 */
@Repository
public class BpmTrigerFlowDaoImpl extends MyBatisDaoImpl<String, BpmTrigerFlowPo> implements BpmTrigerFlowDao {

	/**
	 * The namespace is BpmTrigerFlowPo's class name, shared with BpmTrigerFlowQueryDaoImpl.
	 */
	@Override
	public String getNamespace() {
		return BpmTrigerFlowPo.class.getName();
	}
}
