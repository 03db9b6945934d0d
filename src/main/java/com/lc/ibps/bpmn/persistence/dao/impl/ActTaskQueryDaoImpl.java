/*
 * Spring repository for query access to engine task records through inherited MyBatis query
 * operations.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import org.springframework.stereotype.Repository;

/**
 * 引擎任务 查询Dao实现。
 */
@Repository
public class ActTaskQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActTaskPo> implements ActTaskQueryDao {

	@Override
	public String getNamespace() {
		// The namespace is the task entity's fully qualified class name.
		return ActTaskPo.class.getName();
	}
}
