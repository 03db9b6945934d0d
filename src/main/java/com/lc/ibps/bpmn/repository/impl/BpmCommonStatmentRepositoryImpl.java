/*
 * Repository for common-statement records whose finders pass named-query keys and parameters to
 * the base class's findByKey. Single-record lookups resolve an id first and then reload the record
 * through get.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmCommonStatmentRepositoryImpl extends AbstractRepository<String, BpmCommonStatmentPo, BpmCommonStatment> implements BpmCommonStatmentRepository {

	@Resource
	private BpmCommonStatmentQueryDao bpmCommonStatmentQueryDao;

	@Override
	public BpmCommonStatment newInstance() {
		final BpmCommonStatmentPo po = new BpmCommonStatmentPo();
		final BpmCommonStatment bpmCommonStatment = AppUtil.getBean(BpmCommonStatment.class);
		bpmCommonStatment.setData(po);
		return bpmCommonStatment;
	}
	
	@Override
	public BpmCommonStatment newInstance(final BpmCommonStatmentPo po) {
		final BpmCommonStatment bpmCommonStatment = AppUtil.getBean(BpmCommonStatment.class);
		bpmCommonStatment.setData(po);
		return bpmCommonStatment;
	}
	
	@Override
	protected IQueryDao<String, BpmCommonStatmentPo> getQueryDao() {
		return bpmCommonStatmentQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares the "ibps.bpm.def" cache name with the other definition repositories in this
		// package.
		return "ibps.bpm.def";
	}
	
	@Override
	public List<BpmCommonStatmentPo> findByParams(String action,String userId, String value, String isDefault) {
		// Besides the caller's filters, the current database type from DbUtil is passed to the
		// query.
		return findByKey("findByParams", "findIdsByParams", b()
				.a("action",action)
				.a("creator",userId)
				.a("dbType",DbUtil.getCurDBtype())
				.a("value",value)
				.a("isDefault",isDefault)
				.p());
	}

	@Override
	public List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter) {
		// Hands the filter to the query pair keyed "queryIncludeNull" and "queryIdsIncludeNull".
		return queryByKey("queryIncludeNull", "queryIdsIncludeNull", queryFilter);
	}
	
	@Override
	public List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action,String userId, String id, String isDefault) {
		// Filters by action, isDefault and id, with the creator bound to the given user.
		return findByKey("findCommonByActionIsDefaultId", "findIds4CommonByActionIsDefaultId", b()
				.a("action",action)
				.a("isDefault",isDefault)
				.a("id",id)
				.a("creator",userId)
				.p());
	}

	@Override
	public BpmCommonStatmentPo getByIdAndUserId(String id,String userId) {
		// The looked-up po only supplies an id; the record must match both id and creator, and an
		// empty result returns null without calling get.
		BpmCommonStatmentPo po = bpmCommonStatmentQueryDao.getByKey("getIdByIdAndUserId",b().a("id",id).a("creator", userId).p());
		if(BeanUtils.isEmpty(po)){
			return null;
		}else{
			return get(po.getId());
		}
	}

	@Override
	public List<BpmCommonStatmentPo> findByParamsOutOfMyself(String action, String userId, String value, String isDefault,String id) {
		// Same parameters as findByParams plus the given id.
		return findByKey("findByParamsOutOfMyself", "findIdsByParamsOutOfMyself", b()
				.a("action",action)
				.a("creator",userId)
				.a("value",value)
				.a("dbType",DbUtil.getCurDBtype())
				.a("isDefault",isDefault)
				.a("id", id)
				.p());
	}
	
	@Override
	public List<BpmCommonStatmentPo> findByActionAndUserId(String action,String userId) {
		// Filters by action and creator only, with no database type.
		return findByKey("findIdsByActionAndUserId", "findIdsByActionAndUserId", b()
				.a("action",action)
				.a("creator",userId)
				.p());
	}
}
