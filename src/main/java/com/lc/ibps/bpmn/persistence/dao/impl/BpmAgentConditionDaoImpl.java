/*
 * Spring repository supplying inherited MyBatis write operations for agent condition records; the
 * namespace is its only own member.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import org.springframework.stereotype.Repository;

/**
 * 代理条件 Dao实现。
 */
@Repository
public class BpmAgentConditionDaoImpl extends MyBatisDaoImpl<String, BpmAgentConditionPo> implements BpmAgentConditionDao {

	@Override
	public String getNamespace() {
		// Same value as the agent condition query DAO returns.
		return BpmAgentConditionPo.class.getName();
	}
}
