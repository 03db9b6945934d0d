/*
 * Write-side DAO for process definition guide rows (BpmGuidePo), persisted through MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import org.springframework.stereotype.Repository;

/**
 * 流程定义引导 Dao实现。
 */
@Repository
public class BpmGuideDaoImpl extends MyBatisDaoImpl<String, BpmGuidePo> implements BpmGuideDao {

	/**
	 * The namespace is BpmGuidePo's class name, shared with BpmGuideQueryDaoImpl.
	 */
	@Override
	public String getNamespace() {
		return BpmGuidePo.class.getName();
	}
}
