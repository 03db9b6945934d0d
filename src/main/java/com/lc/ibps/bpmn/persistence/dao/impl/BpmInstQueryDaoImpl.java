/*
 * Read-side MyBatis queries over BpmInstPo rows: lists tied to a user's requests, drafts, handled,
 * completed and revoked instances, plus lookups by instance id, definition, parent and business
 * key. Many statement keys serve several overloads: a plain find, a Page variant, and a
 * QueryFilter variant that first writes the user id into the caller's filter. The Map-and-Page
 * overloads often name a different statement from the QueryFilter overload with the same method
 * name.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
@SuppressWarnings("unchecked")
public class BpmInstQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmInstPo> implements BpmInstQueryDao {

	@Override
	public String getNamespace() {
		return BpmInstPo.class.getName();
	}

	@Override
	public BpmInstPo getHistoryById(String id) {
		return getByKey("getHistory", id);
	}

	@Override
	public BpmInstPo getByInstId(String bpmnInstId) {
		return getByKey("getByBpmnInstId", bpmnInstId);
	}

	@Override
	public List<BpmInstPo> findByUserId(String userId) {
		return findByKey("getByUserId", userId);
	}

	/**
	 * Reads the same getByUserId statement as findByUserId, paged through the Page argument.
	 */
	@Override
	public List<BpmInstPo> queryByUserId(String userId, Page page) {
		return findByKey("getByUserId", userId, page);
	}

	@Override
	public List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupList) {
		return findByKey("getByUserIdGroupList", b().a("userId", userId).a("groupList", groupList).p());
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, Page page) {
		return findByKey("getByUserIdGroupList", b().a("userId", userId).a("groupList", groupList).p(), page);
	}

	@Override
	public List<BpmInstPo> findByAttendUserId(String usreId) {
		return findByKey("getByAttendUserId", usreId);
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String usreId, Page page) {
		return findByKey("getByAttendUserId", usreId, page);
	}

	@Override
	public List<String> findInstIdsByIds(List<String> ids) {
		// Calls the MyBatis session directly, with the bare statement id and the id list as the
		// whole parameter. It returns Strings, not entities.
		return this.sqlSessionTemplate.selectList("getBpmnInstListByIds", ids);
	}

	@Override
	public List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey) {
		return findByKey("getListByBpmnDefKey", bpmnDefKey);
	}

	/**
	 * addFilter changes the caller's QueryFilter in place, so a filter reused after this call
	 * still carries the userId EQUAL condition.
	 */
	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter) {
		queryFilter.addFilter("userId", userId, QueryOP.EQUAL);
		return queryByQueryFilter("getByAttendUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, QueryFilter queryFilter) {
		queryFilter.addFilter("userId", userId, QueryOP.EQUAL);
		// The whole groupList is added as one filter value with QueryOP.EQUAL. How it is matched
		// is left to the getByUserIdGroupList statement.
		queryFilter.addFilter("groupList", groupList, QueryOP.EQUAL);
		return queryByQueryFilter("getByUserIdGroupList", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter) {
		queryFilter.addFilter("userId", userId, QueryOP.EQUAL);
		return queryByQueryFilter("getByUserId", queryFilter);
	}

	/**
	 * Unlike the overloads above, which add userId through addFilter with QueryOP.EQUAL, the
	 * userId-and-filter queries from here on use addParamsFilter. The statement must expect userId
	 * in that form.
	 */
	@Override
	public List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getMyRequest", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getMyCompleted", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getMyDrafts", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getHandled", queryFilter);
	}

	/**
	 * Shares getCompleted with queryCompleted(Map, Page) below, while queryCompleted(userId,
	 * QueryFilter) uses getMyCompleted.
	 */
	@Override
	public List<BpmInstPo> findCompleted(String userId) {
		return this.findByKey("getCompleted", userId);
	}

	@Override
	public List<BpmInstPo> findByDefKeyFormal(String defKey, String formal) {
		return findByKey("getByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}

	@Override
	public List<BpmInstPo> findByParentId(String parentInstId) {
		return findByKey("getByParentId", parentInstId);
	}

	@Override
	public List<BpmInstPo> findByDefId(String procDefId) {
		return findByKey("getListByDefId", procDefId);
	}

	/**
	 * The Map overloads name different statements from the QueryFilter overloads of the same name:
	 * getAllHandled against getHandled, getCompleted against getMyCompleted and getAllMyRequest
	 * against getMyRequest. Only queryDrafts uses getMyDrafts in both.
	 */
	@Override
	public List<BpmInstPo> queryHandled(Map<String, String> parameters, Page page) {
		return findByKey("getAllHandled", parameters, page);
	}

	@Override
	public List<BpmInstPo> queryCompleted(Map<String, String> parameters, Page page) {
		return this.findByKey("getCompleted", parameters, page);
	}

	@Override
	public List<BpmInstPo> queryRequest(Map<String, String> parameters, Page page) {
		return findByKey("getAllMyRequest", parameters, page);
	}

	@Override
	public List<BpmInstPo> queryDrafts(Map<String, String> parameters, Page page) {
		return this.findByKey("getMyDrafts", parameters, page);
	}

	/**
	 * Reads getHistoryByBpmnInstId, whereas getByInstId reads getByBpmnInstId with the same kind
	 * of id.
	 */
	@Override
	public BpmInstPo getHistoryByInstId(String instId) {
		return getByKey("getHistoryByBpmnInstId", instId);
	}

	@Override
	public BpmInstPo getInfoByBizKey(String bizKey) {
		return getByKey("getInfoByBizKey", bizKey);
	}

	@Override
	public BpmInstPo getHistoryByBizKey(String bizKey) {
		return getByKey("getHistoryByBizKey", bizKey);
	}

	@Override
	public List<BpmInstPo> queryEndHandled(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getEndHandled", queryFilter);
	}

	@Override
	public List<RunningStatVO> queryRunningStat(QueryFilter queryFilter) {
		return this.findListByQueryFilter("runningStatistics", queryFilter);
	}

	/**
	 * Uses the same getByDefKeyBizKey statement and keys as findByDefKeyBizKey, but returns one
	 * result typed as IBpmProcInst instead of a list.
	 */
	@Override
	public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
		return getByKey("getByDefKeyBizKey", b().a("defKey", defKey).a("bizKey", bizKey).p());
	}

	@Override
	public List<BpmInstPo> findByDefKeyBizKey(String defKey, String bizKey) {
		return findByKey("getByDefKeyBizKey", b().a("defKey", defKey).a("bizKey", bizKey).p());
	}

	@Override
	public List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getRevoke", queryFilter);
	}

	/**
	 * Runs getAllHandled, the statement behind queryHandled(Map, Page), and adds no user id. Any
	 * user restriction must already be in queryFilter.
	 */
	@Override
	public List<BpmInstPo> queryAllHandled(QueryFilter queryFilter) {
		return queryByQueryFilter("getAllHandled", queryFilter);
	}
}
