/*
 * Read-only DAO for triggered process rows. It adds no queries beyond those of
 * MyBatisQueryDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import org.springframework.stereotype.Repository;

/**
 * 触发流程 查询Dao实现。
 */
@Repository
public class BpmTrigerFlowQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTrigerFlowPo> implements BpmTrigerFlowQueryDao {

	/**
	 * Returns the same namespace as BpmTrigerFlowDaoImpl, BpmTrigerFlowPo's fully qualified class
	 * name.
	 */
	@Override
	public String getNamespace() {
		return BpmTrigerFlowPo.class.getName();
	}
}
