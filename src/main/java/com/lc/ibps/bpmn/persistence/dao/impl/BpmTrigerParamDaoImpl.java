/*
 * Write-side DAO for triggered process parameter rows (BpmTrigerParamPo), persisted through
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import org.springframework.stereotype.Repository;

/**
 * 触发流程参数 Dao实现。
 */
@Repository
public class BpmTrigerParamDaoImpl extends MyBatisDaoImpl<String, BpmTrigerParamPo> implements BpmTrigerParamDao {

	/**
	 * The namespace is BpmTrigerParamPo's class name, shared with BpmTrigerParamQueryDaoImpl.
	 */
	@Override
	public String getNamespace() {
		return BpmTrigerParamPo.class.getName();
	}
}
