/*
 * Spring repository supplying inherited MyBatis write operations for approval opinion records; the
 * namespace is the only member it overrides.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import org.springframework.stereotype.Repository;

/**
 * 流程审批意见 Dao实现。
 */
@Repository
public class BpmApproveDaoImpl extends MyBatisDaoImpl<String, BpmApprovePo> implements BpmApproveDao {

	@Override
	public String getNamespace() {
		// Same value the approval query DAO returns.
		return BpmApprovePo.class.getName();
	}
}
