/*
 * Spring repository supplying inherited MyBatis query operations for agent condition records, with
 * no query methods of its own.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import org.springframework.stereotype.Repository;

/**
 * 代理条件 查询Dao实现。
 */
@Repository
public class BpmAgentConditionQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentConditionPo> implements BpmAgentConditionQueryDao {

	@Override
	public String getNamespace() {
		// Entity class name, shared with the agent condition write DAO.
		return BpmAgentConditionPo.class.getName();
	}
}
