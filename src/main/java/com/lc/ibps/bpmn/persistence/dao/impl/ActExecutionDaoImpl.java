/*
 * Spring repository giving engine execution records the inherited MyBatis write operations; the
 * namespace is the only member it overrides.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import org.springframework.stereotype.Repository;

/**
 * 引擎执行实例 Dao实现。
 */
@Repository
public class ActExecutionDaoImpl extends MyBatisDaoImpl<String, ActExecutionPo> implements ActExecutionDao {

	@Override
	public String getNamespace() {
		// Returns the entity's class name, the same value the execution query DAO returns.
		return ActExecutionPo.class.getName();
	}
}
