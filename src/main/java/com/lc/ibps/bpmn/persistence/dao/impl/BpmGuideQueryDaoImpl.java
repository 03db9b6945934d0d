/*
 * Read-only DAO for process definition guide rows. It adds no queries of its own.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import org.springframework.stereotype.Repository;

/**
 * 流程定义引导 查询Dao实现。
 */
@Repository
public class BpmGuideQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmGuidePo> implements BpmGuideQueryDao {

	/**
	 * Returns the same namespace as BpmGuideDaoImpl, BpmGuidePo's fully qualified class name.
	 */
	@Override
	public String getNamespace() {
		return BpmGuidePo.class.getName();
	}
}
