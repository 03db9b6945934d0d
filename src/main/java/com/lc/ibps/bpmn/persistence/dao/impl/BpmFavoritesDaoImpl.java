/*
 * Write-side DAO for process favorite rows (BpmFavoritesPo), with persistence inherited from
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import org.springframework.stereotype.Repository;

/**
 * 流程收藏 Dao实现。
 */
@Repository
public class BpmFavoritesDaoImpl extends MyBatisDaoImpl<String, BpmFavoritesPo> implements BpmFavoritesDao {

	/**
	 * The namespace is BpmFavoritesPo's class name, the same one the matching query DAO returns.
	 */
	@Override
	public String getNamespace() {
		return BpmFavoritesPo.class.getName();
	}
}
