/*
 * Write-side DAO for process instance history rows (BpmInstHisPo), persisted through
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import org.springframework.stereotype.Repository;

/**
 * 流程实例历史 Dao实现。
 */
@Repository
public class BpmInstHisDaoImpl extends MyBatisDaoImpl<String, BpmInstHisPo> implements BpmInstHisDao {

	/**
	 * The namespace is BpmInstHisPo's class name, which is separate from the namespace of the live
	 * instance DAO.
	 */
	@Override
	public String getNamespace() {
		return BpmInstHisPo.class.getName();
	}
}
