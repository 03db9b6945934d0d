/*
 * Read-only MyBatis queries over BpmInstHisPo rows. Each method names one mapped statement and
 * passes a single id, two named keys or a QueryFilter.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmInstHisQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmInstHisPo> implements BpmInstHisQueryDao {
	
	@Override
	public String getNamespace() {
		return BpmInstHisPo.class.getName();
	}

	@Override
	public List<BpmInstHisPo> findByDefKeyFormal(String defKey, String formal) {
		return findByKey("getByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}

	@Override
	public List<EndStatVO> queryEndStat(QueryFilter queryFilter) {
		// Uses findListByQueryFilter rather than queryByQueryFilter, which queryInstHis uses,
		// because its rows are EndStatVO summaries and not BpmInstHisPo entities.
		return this.findListByQueryFilter("endStatistics", queryFilter);
	}

	@Override
	public List<BpmInstHisPo> findByDefId(String procDefId) {
		return findByKey("getListByDefId", procDefId);
	}

	@Override
	public List<BpmInstHisPo> queryInstHis(QueryFilter queryFilter) {
		return this.queryByQueryFilter("queryInstHis", queryFilter);
	}
}
