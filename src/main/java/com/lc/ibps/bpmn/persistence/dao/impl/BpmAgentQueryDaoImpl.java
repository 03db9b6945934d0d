/*
 * Spring repository supplying inherited MyBatis query operations for agent settings, with no query
 * methods of its own.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import org.springframework.stereotype.Repository;

/**
 * 流程代理设置 查询Dao实现。
 */
@Repository
public class BpmAgentQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentPo> implements BpmAgentQueryDao {

	@Override
	public String getNamespace() {
		// Matches the namespace of the agent write DAO.
		return BpmAgentPo.class.getName();
	}
}
