/*
 * Spring repository for approval opinion queries. On top of the inherited MyBatis queries, it adds
 * two lookups that follow the parent-child link between process instances.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 流程审批意见 查询Dao实现。
 */
@Repository
public class BpmApproveQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmApprovePo> implements BpmApproveQueryDao {

	@Override
	public String getNamespace() {
		return BpmApprovePo.class.getName();
	}

	@Override
	public String getSupInstByInstId(String instId) {
		// selectOne returns null when no row matches and fails if more than one row matches.
		return sqlSessionTemplate.selectOne(id("getSupInstByInstId"), instId);
	}

	@Override
	public List<String> getBySupInstId(String supInstId) {
		return sqlSessionTemplate.selectList(id("getBySupInstId"), supInstId);
	}
}
