/*
 * Spring repository supplying inherited MyBatis write operations for authorization definition
 * records; the namespace is the only member it overrides.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import org.springframework.stereotype.Repository;

/**
 * 流程授权定义 Dao实现。
 */
@Repository
public class BpmAuthDefDaoImpl extends MyBatisDaoImpl<String, BpmAuthDefPo> implements BpmAuthDefDao {

	@Override
	public String getNamespace() {
		// The fully qualified BpmAuthDefPo class name.
		return BpmAuthDefPo.class.getName();
	}
}
