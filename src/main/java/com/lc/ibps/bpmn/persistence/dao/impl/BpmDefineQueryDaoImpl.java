/*
 * Read-only DAO for process definitions that adds a lookup of the highest version stored for one
 * definition key.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import org.springframework.stereotype.Repository;

/**
 * 流程定义 查询Dao实现。
 */
@Repository
public class BpmDefineQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmDefinePo> implements BpmDefineQueryDao {

	@Override
	public String getNamespace() {
		return BpmDefinePo.class.getName();
	}

	@Override
	public Integer getMaxVersion(String defKey) {
		// selectOne yields null when getMaxVersion returns no row, for example for an unknown key,
		// so callers must check before unboxing.
		return sqlSessionTemplate.selectOne(id("getMaxVersion"), defKey);
	}
}
