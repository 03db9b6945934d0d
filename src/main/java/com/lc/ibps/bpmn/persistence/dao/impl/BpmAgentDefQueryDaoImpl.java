/*
 * Spring repository supplying inherited MyBatis query operations for BpmAgentDefPo records, with
 * no query methods of its own.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import org.springframework.stereotype.Repository;

/**
 * 代理流程 查询Dao实现。
 */
@Repository
public class BpmAgentDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentDefPo> implements BpmAgentDefQueryDao {

	@Override
	public String getNamespace() {
		// Matches the namespace of the write DAO for the same entity.
		return BpmAgentDefPo.class.getName();
	}
}
