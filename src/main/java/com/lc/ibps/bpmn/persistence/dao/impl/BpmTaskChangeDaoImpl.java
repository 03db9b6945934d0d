/*
 * Write-side DAO for task transfer or delegation rows (BpmTaskChangePo), persisted through
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import org.springframework.stereotype.Repository;

/**
 * 任务转办/代理 Dao实现。
 */
@Repository
public class BpmTaskChangeDaoImpl extends MyBatisDaoImpl<String, BpmTaskChangePo> implements BpmTaskChangeDao {

	/**
	 * The namespace is BpmTaskChangePo's class name, shared with BpmTaskChangeQueryDaoImpl.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskChangePo.class.getName();
	}
}
