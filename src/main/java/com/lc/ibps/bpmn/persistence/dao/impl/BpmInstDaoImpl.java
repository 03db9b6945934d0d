/*
 * Write-side DAO for process instance rows (BpmInstPo), persisted through MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import org.springframework.stereotype.Repository;

/**
 * 流程实例 Dao实现。
 */
@Repository
public class BpmInstDaoImpl extends MyBatisDaoImpl<String, BpmInstPo> implements BpmInstDao {

	/**
	 * The mapper namespace is BpmInstPo's fully qualified class name.
	 */
	@Override
	public String getNamespace() {
		return BpmInstPo.class.getName();
	}
}
