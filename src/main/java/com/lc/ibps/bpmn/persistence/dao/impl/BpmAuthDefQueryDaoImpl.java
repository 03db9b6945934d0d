/*
 * Read-only DAO for process authorization definition rows (BpmAuthDefPo). It adds nothing to the
 * queries inherited from MyBatisQueryDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import org.springframework.stereotype.Repository;

/**
 * 流程授权定义 查询Dao实现。
 */
@Repository
public class BpmAuthDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAuthDefPo> implements BpmAuthDefQueryDao {

	/**
	 * The entity's fully qualified class name serves as the mapper namespace for the inherited
	 * queries.
	 */
	@Override
	public String getNamespace() {
		return BpmAuthDefPo.class.getName();
	}
}
