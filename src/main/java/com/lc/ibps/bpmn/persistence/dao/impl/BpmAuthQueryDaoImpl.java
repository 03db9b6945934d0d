/*
 * Read-only DAO for process authorization rows (BpmAuthPo), taking every query from
 * MyBatisQueryDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import org.springframework.stereotype.Repository;

/**
 * 流程授权 查询Dao实现。
 */
@Repository
public class BpmAuthQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAuthPo> implements BpmAuthQueryDao {

	/**
	 * The mapper namespace is BpmAuthPo's fully qualified class name.
	 */
	@Override
	public String getNamespace() {
		return BpmAuthPo.class.getName();
	}
}
