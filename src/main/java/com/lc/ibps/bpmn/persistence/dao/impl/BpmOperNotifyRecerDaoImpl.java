/*
 * Write-side DAO for the receivers of process operation notifications (BpmOperNotifyRecerPo),
 * persisted through MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import org.springframework.stereotype.Repository;

/**
 * 流程操作通知的接收人 Dao实现。
 */
@Repository
public class BpmOperNotifyRecerDaoImpl extends MyBatisDaoImpl<String, BpmOperNotifyRecerPo> implements BpmOperNotifyRecerDao {

	/**
	 * The namespace is BpmOperNotifyRecerPo's class name, shared with the matching query DAO.
	 */
	@Override
	public String getNamespace() {
		return BpmOperNotifyRecerPo.class.getName();
	}
}
