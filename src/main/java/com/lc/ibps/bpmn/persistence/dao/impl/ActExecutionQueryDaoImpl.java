/*
 * Spring repository giving engine execution records the inherited MyBatis query operations; the
 * namespace is the only member it overrides.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import org.springframework.stereotype.Repository;

/**
 * 引擎执行实例 查询Dao实现。
 */
@Repository
public class ActExecutionQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActExecutionPo> implements ActExecutionQueryDao {

	@Override
	public String getNamespace() {
		// Matches the write DAO's namespace, since both are the entity's fully qualified class
		// name.
		return ActExecutionPo.class.getName();
	}
}
