/*
 * Spring repository supplying inherited MyBatis write operations for agent settings; the namespace
 * is the only member it overrides.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import org.springframework.stereotype.Repository;

/**
 * 流程代理设置 Dao实现。
 */
@Repository
public class BpmAgentDaoImpl extends MyBatisDaoImpl<String, BpmAgentPo> implements BpmAgentDao {

	@Override
	public String getNamespace() {
		// Same value the agent query DAO returns.
		return BpmAgentPo.class.getName();
	}
}
