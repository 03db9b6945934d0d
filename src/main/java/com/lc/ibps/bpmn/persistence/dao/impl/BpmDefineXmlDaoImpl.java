/*
 * Write-side DAO for process definition XML rows (BpmDefineXmlPo), with persistence inherited from
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Repository;

/**
 * 流程定义XML Dao实现。
 */
@Repository
public class BpmDefineXmlDaoImpl extends MyBatisDaoImpl<String, BpmDefineXmlPo> implements BpmDefineXmlDao {

	/**
	 * The namespace is BpmDefineXmlPo's class name, the same one BpmDefineXmlQueryDaoImpl returns.
	 */
	@Override
	public String getNamespace() {
		return BpmDefineXmlPo.class.getName();
	}
}
