/*
 * Read-only DAO for triggered process parameter rows. It adds no queries beyond those of
 * MyBatisQueryDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import org.springframework.stereotype.Repository;

/**
 * 触发流程参数 查询Dao实现。
 */
@Repository
public class BpmTrigerParamQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTrigerParamPo> implements BpmTrigerParamQueryDao {

	/**
	 * Returns the same namespace as BpmTrigerParamDaoImpl, BpmTrigerParamPo's fully qualified
	 * class name.
	 */
	@Override
	public String getNamespace() {
		return BpmTrigerParamPo.class.getName();
	}
}
