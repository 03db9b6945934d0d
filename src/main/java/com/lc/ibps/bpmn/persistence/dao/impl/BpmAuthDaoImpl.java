/*
 * Spring repository supplying inherited MyBatis write operations for process authorization
 * records; the namespace is the only member it overrides.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import org.springframework.stereotype.Repository;

/**
 * 流程授权 Dao实现。
 */
@Repository
public class BpmAuthDaoImpl extends MyBatisDaoImpl<String, BpmAuthPo> implements BpmAuthDao {

	@Override
	public String getNamespace() {
		// The entity's fully qualified class name.
		return BpmAuthPo.class.getName();
	}
}
