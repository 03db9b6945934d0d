/*
 * Read-only DAO for common phrase rows. It is kept apart from the write DAO
 * BpmCommonStatmentDaoImpl but bound to the same entity.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import org.springframework.stereotype.Repository;

/**
 * 常用语句 查询Dao实现。
 */
@Repository
public class BpmCommonStatmentQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmCommonStatmentPo> implements BpmCommonStatmentQueryDao {

	/**
	 * Returns the same namespace as the write DAO, namely BpmCommonStatmentPo's fully qualified
	 * class name.
	 */
	@Override
	public String getNamespace() {
		return BpmCommonStatmentPo.class.getName();
	}
}
