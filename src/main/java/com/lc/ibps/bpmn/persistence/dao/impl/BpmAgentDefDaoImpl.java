/*
 * Spring repository supplying inherited MyBatis write operations for BpmAgentDefPo records; the
 * namespace is the only member it overrides.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import org.springframework.stereotype.Repository;

/**
 * 代理流程 Dao实现。
 */
@Repository
public class BpmAgentDefDaoImpl extends MyBatisDaoImpl<String, BpmAgentDefPo> implements BpmAgentDefDao {

	@Override
	public String getNamespace() {
		// Same value the BpmAgentDefPo query DAO returns.
		return BpmAgentDefPo.class.getName();
	}
}
