/*
 * Write-side DAO for common phrase rows (BpmCommonStatmentPo), relying on MyBatisDaoImpl for all
 * of its persistence operations.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import org.springframework.stereotype.Repository;

/**
 * 常用语句 Dao实现。
 */
@Repository
public class BpmCommonStatmentDaoImpl extends MyBatisDaoImpl<String, BpmCommonStatmentPo> implements BpmCommonStatmentDao {

	/**
	 * Shares its namespace with BpmCommonStatmentQueryDaoImpl, since both return
	 * BpmCommonStatmentPo's class name.
	 */
	@Override
	public String getNamespace() {
		return BpmCommonStatmentPo.class.getName();
	}
}
