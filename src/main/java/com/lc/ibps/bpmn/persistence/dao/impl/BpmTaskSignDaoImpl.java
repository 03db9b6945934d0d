/*
 * Write-side DAO for countersign vote rows (BpmTaskSignPo), persisted through MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import org.springframework.stereotype.Repository;

/**
 * 会签投票 Dao实现。
 */
@Repository
public class BpmTaskSignDaoImpl extends MyBatisDaoImpl<String, BpmTaskSignPo> implements BpmTaskSignDao {

	/**
	 * The namespace is BpmTaskSignPo's class name, shared with BpmTaskSignQueryDaoImpl.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskSignPo.class.getName();
	}
}
