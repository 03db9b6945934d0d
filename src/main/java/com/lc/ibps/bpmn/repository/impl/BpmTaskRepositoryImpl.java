/*
 * Stores and reads workflow task records, wraps them in BpmTask domain objects, and adds display
 * and permission data to the results. buildInternalList sends a whole list to the party entity
 * service in one call and copies back owner and party-type names. The pending-task queries add a
 * fixed set of filter parameters plus two property-driven flags before calling the query DAO.
 * query applies action-right filters for non-super users and then passes the results through
 * convertInfo, which attaches per-task rights and participants. The candidate and lock checks load
 * a single task by id and inspect its translated assignees or its lock holder.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.builder.BpmTaskBuilder;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskRepositoryImpl extends AbstractRepository<String, BpmTaskPo, BpmTask> implements BpmTaskRepository {
	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Autowired
	@Lazy
	private IPartyEntityService partyEntityService;

	@Override
	public BpmTask newInstance() {
		// Builds an empty BpmTaskPo and wraps it in a BpmTask taken from AppUtil.getBean, so the
		// domain object starts with data attached.
		BpmTaskPo po = new BpmTaskPo();
		BpmTask bpmTask = AppUtil.getBean(BpmTask.class);
		bpmTask.setData(po);
		return bpmTask;
	}

	@Override
	public BpmTask newInstance(BpmTaskPo po) {
		BpmTask bpmTask = AppUtil.getBean(BpmTask.class);
		bpmTask.setData(po);
		return bpmTask;
	}

	protected IQueryDao<String, BpmTaskPo> getQueryDao() {
		return bpmTaskQueryDao;
	}

	public String getInternalCacheName() {
		// BpmTaskSignRepositoryImpl returns the same cache name.
		return "ibps.bpm.running";
	}

	/**
	 * Translates every task in the list with one trans call, keyed by task id, for the current
	 * user; an empty or null list returns before any remote call.
	 */
	protected void buildInternalList(List<BpmTaskPo> list) {
		if (BeanUtils.isEmpty(list)) {
			return;
		}

		// 构建基本参数，参数为当前登录人
		PartyEntityTransVo trans = BpmTaskBuilder.buildTrans(list, ContextUtil.getCurrentUserId());
		APIResult<PartyEntityTransResultVo> result = partyEntityService.trans(trans);
		// A failed translation throws, so no task in the list gets any names.
		if (result.isFailed()) {
			throw new BaseException(result.getCause());
		}
		PartyEntityTransResultVo resultVo = result.getData();
		for (BpmTaskPo po : list) {
			PartyEntityTransResultVo.TransResultVo vo = resultVo.getTransResultVo(po.getId());
			// Tasks with no translation entry keep whatever names they already had.
			if (null != vo) { // 可能为空
				// Owner名称
				List<String> names = vo.getNames();
				if (BeanUtils.isNotEmpty(names)) {
					// Several owners are joined with commas, e.g. names ["A","B"] become "A,B".
					po.setOwnerName(StringUtil.join(names.iterator(), ","));
				}
				// 参与者类型名称
				List<String> partyNames = vo.getTypeNames();
				if (BeanUtils.isNotEmpty(partyNames)) {
					po.setPartyTypeName(StringUtil.join(partyNames.iterator(), ","));
				}
			}
		}
	}

	/**
	 * First fetches only the id through the id lookup, then loads the full record with get;
	 * returns null when no task has that related task id.
	 */
	@Override
	public BpmTaskPo getByRelateTask(String relateTaskId) {
		BpmTaskPo po = bpmTaskQueryDao.getByKey("getIdByRelateTask", relateTaskId);
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return get(po.getId());
	}

	@Override
	public List<BpmTaskPo> findByUser(String userId, Map<String, String> groupMap) {
		return bpmTaskQueryDao.findByUser(userId, groupMap);
	}

	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, Page page) {
		return bpmTaskQueryDao.queryByUser(userId, groupMap, page);
	}

	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		// Adds to the caller's QueryFilter, so the same filter object carries these parameters
		// after the call.
		queryFilter.addParamsFilter("groupMap", groupMap);
		queryFilter.addParamsFilter("assignee", userId);
		queryFilter.addParamsFilter("tcStatus", BpmTaskChange.STATUS_RUNNING);
		queryFilter.addParamsFilter("tccStatus", "cancel");
		queryFilter.addParamsFilter("typeUser", "employee");
		// Boolean.valueOf is true only for "true" in any case; a missing property defaults to
		// "false", so the flag is left out.
		boolean delegatorVisible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
		if (delegatorVisible) {
			queryFilter.addParamsFilter("delegatorVisible", "1");
		}
		boolean lockVisible = Boolean.valueOf(AppUtil.getProperty("bpm.lock.visible", "false"));
		if (lockVisible) {
			queryFilter.addParamsFilter("lockVisible", "1");
		}

		return bpmTaskQueryDao.queryByUser(userId, groupMap, queryFilter);
	}

	@Override
	public List<PandingStatVO> queryPendingStat(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		// Builds the same parameters as queryByUser but passes only the params map, so any change
		// to one filter set must be made in both methods.
		queryFilter.addParamsFilter("groupMap", groupMap);
		queryFilter.addParamsFilter("assignee", userId);
		queryFilter.addParamsFilter("tcStatus", BpmTaskChange.STATUS_RUNNING);
		queryFilter.addParamsFilter("tccStatus", "cancel");
		queryFilter.addParamsFilter("typeUser", "employee");
		boolean delegatorVisible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
		if (delegatorVisible) {
			queryFilter.addParamsFilter("delegatorVisible", "1");
		}
		boolean lockVisible = Boolean.valueOf(AppUtil.getProperty("bpm.lock.visible", "false"));
		if (lockVisible) {
			queryFilter.addParamsFilter("lockVisible", "1");
		}

		return bpmTaskQueryDao.queryPendingStat(queryFilter.getParams());
	}

	@Override
	public List<BpmTaskPo> findByInstAndNode(String instId, String nodeId) {
		Map<String, Object> params = b().a("instId", instId).a("nodeId", nodeId).p();
		return findByKey("getByInstAndNode", "getIdByInstAndNode", params);
	}

	@Override
	public List<BpmTaskPo> findByInstUser(String instId, String userId) {
		// Matches only assignees of the employee type.
		Map<String, Object> params = b().a("instId", instId).a("assigneeId", userId).a("typeUser", "employee").p();
		return findByKey("getByInstUser", "getIdByInstUser", params);
	}

	/**
	 * Returns null, not an empty list, when the task has no assignments.
	 */
	@Override
	public List<BpmIdentity> findIdentitysByTask(String taskId) {
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(taskId);
		if (BeanUtils.isEmpty(assigns)) {
			return null;
		}
		List<BpmIdentity> identityList = new ArrayList<BpmIdentity>();
		for (BpmTaskAssignPo assign : assigns) {
			BpmIdentity identity = new DefaultBpmIdentity();
			identity.setId(assign.getExecutor());
			identity.setType("employee");
			// Any non-employee assignment becomes a "party" identity whose group type keeps the
			// stored type, e.g. type "role" gives type "party" and group type "role".
			if (!"employee".equals(assign.getType())) {
				identity.setType("party");
				identity.setGroupType(assign.getType());
			}
			identityList.add(identity);
		}
		return identityList;
	}

	@Override
	public List<BpmTaskPo> findByInstUserGroup(String bpmnInstId, String userId, List<BpmIdentity> groupList) {
		Map<String, Object> params = b().a("bpmnInstId", bpmnInstId).a("userId", userId).a("groupList", groupList).p();
		// typeUser is added after the builder's map is produced, so it reaches the query together
		// with the other three parameters.
		params.put("typeUser", "employee");
		return findByKey("getByInstUserGroup", "getIdByInstUserGroup", params);
	}

	/**
	 * Collects all descendants depth-first, but not the task itself, with each task placed before
	 * its own children; if A has children B and C and B has child D, the result is [B, D, C].
	 */
	@Override
	public List<BpmTaskPo> findChildsByTask(String taskId) {
		List<BpmTaskPo> list = findByParent(taskId);
		List<BpmTaskPo> rtnList = new ArrayList<BpmTaskPo>();
		for (BpmTaskPo task : list) {
			getByParent(task, rtnList);
		}
		return rtnList;
	}

	/**
	 * Adds the task first, then recurses into each child returned by findByParent.
	 */
	private void getByParent(BpmTaskPo task, List<BpmTaskPo> rtnList) {
		rtnList.add(task);
		List<BpmTaskPo> list = findByParent(task.getId());
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		for (BpmTaskPo child : list) {
			getByParent(child, rtnList);
		}
	}

	@Override
	public List<BpmTaskPo> findByParent(String parentId) {
		return findByKey("getByParent", "getIdByParent", parentId);
	}

	@Override
	public List<BpmTaskPo> query(QueryFilter queryFilter, String curUser,
			boolean isSuper) {
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authorizeRightMap = null;
		// Super administrators skip all right filtering, so isNeedRight stays null and the full
		// query result is returned.
		if (!isSuper) {// 非超级管理员
			isNeedRight = "yes";
			Map<String, Object> actRightMap = bpmAuthRepository
					.getActRightByUserId(curUser, "task", true, true);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap
					.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		List<BpmTaskPo> list = this.query(queryFilter);
		// 是否按流程授权设置操作权限
		Boolean isHashRight = StringUtil.isNotEmpty(isNeedRight)
				&& authorizeRightMap != null;
		this.convertInfo(list, true, isHashRight, authorizeRightMap);
		return list;
	}

	/**
	 * 输出流程的其他信息 动作权限和参与者
	 */
	@Override
	public List<BpmTaskPo> convertInfo(List<BpmTaskPo> list,
			Boolean isActRight, Boolean isHashRight,
			Map<String, AuthorizeRightVo> authorizeRightMap) {
		// A null list is returned unchanged; an empty list skips the loop.
		if (list == null) {
			return list;
		}

		AuthorizeRightVo authorizeRight = null;

		// 无授权映射时赋予全部任务操作权限
		if (!isHashRight && isActRight) {
			// One rights object is created and shared by every task in the list.
			authorizeRight = new AuthorizeRightVo();
			authorizeRight.setRightByAuthorizeType("Y", "task");
		}

		for (BpmTaskPo bpmTask : list) {
			if (isActRight) {// 如果设置显示操作按钮
				if (isHashRight) {
					// A task whose process definition key is not in the map gets null rights.
					authorizeRight = authorizeRightMap.get(bpmTask
							.getProcDefKey());
				}
				bpmTask.setAuthorizeRight(authorizeRight);
			}

			// 获取任务的参与者
			BpmIdentityService bpmIdentityService = AppUtil
					.getBean(BpmIdentityService.class);
			List<BpmIdentity> identityList = bpmIdentityService
					.getByBpmTask(bpmTask);
			bpmTask.setIdentityList(identityList);
		}
		return list;
	}

	@Override
	public List<BpmTaskPo> findReminderTask() {
		// Passes null parameters, so the selection depends only on the named statement.
		return findByKey("findReminderTask", "findIds4ReminderTask", null);
	}

	@Override
	public List<BpmTaskPo> findByInst(List<String> instIds) {
		return findByKey("getByInst", "getIdByInst", b().a("instIds", instIds).p());
	}

	/**
	 * Loads the task by id and, when it exists, sets participants from getListByBpmTask; returns
	 * null when the task is not found.
	 */
	@Override
	public BpmTaskPo getTaskId(String taskId) {
		BpmTaskPo bpmTask = this
				.get(taskId);
		if (bpmTask != null) {
			BpmIdentityService bpmIdentityService = AppUtil
					.getBean(BpmIdentityService.class);
			List<BpmIdentity> identityList = bpmIdentityService
					.getListByBpmTask(bpmTask);
			bpmTask.setIdentityList(identityList);
		}
		return bpmTask;
	}

	@Override
	public List<BpmTaskPo> findByInstId(String instId) {
		return findByKey("findByInstId", "findIdsByInstId", instId);
	}

	@Override
	public boolean isCandidate(String taskId, String userId) {
		List<BpmTaskPo> list = new ArrayList<BpmTaskPo>();
		// Puts the single task in a list so the same buildTrans and trans calls that
		// buildInternalList uses can translate its assignees into user ids.
		list.add(get(taskId));
		// A task that no longer exists has no candidates.
		if (list.get(0) == null) {
			return false;
		}

		PartyEntityTransVo trans = BpmTaskBuilder.buildTrans(list, ContextUtil.getCurrentUserId());
		APIResult<PartyEntityTransResultVo> result = partyEntityService.trans(trans);
		if (result.isFailed()) {
			throw new BaseException(result.getCause());
		}
		PartyEntityTransResultVo resultVo = result.getData();
		for (BpmTaskPo po : list) {
			PartyEntityTransResultVo.TransResultVo vo = resultVo.getTransResultVo(po.getId());
			if (null != vo) { // 可能为空
				// id列表
				List<String> ids = vo.getIds();
				// Returns false immediately when the translation yields no ids.
				if (BeanUtils.isEmpty(ids)) { // 参与者列表为空时不是候选人
					return false;
				}
				for (String uid : ids) {
					// Exact string match; a null userId never matches, so the result is false.
					if (uid.equals(userId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public String isLock(String taskId) {
		BpmTaskPo po = get(taskId);
		// Returns "" when the task is missing or StringValidator.isZeroEmpty accepts the lock
		// user; otherwise it returns the lock holder's id.
		return BeanUtils.isEmpty(po) || StringValidator.isZeroEmpty(po.getLockUser()) ? "" : po.getLockUser();
	}

	@Override
	public String isLockByUserId(String taskId, String userId) {
		BpmTaskPo po = get(taskId);
		String result = "";
		// A lock held by userId itself also gives "", so a non-empty result means someone else
		// holds the lock: lockUser "u1" with userId "u2" gives "u1", and with userId "u1" gives
		// "".
		if (BeanUtils.isNotEmpty(po) && !StringValidator.isZeroEmpty(po.getLockUser()) && !po.getLockUser().equals(userId)) {
			result = po.getLockUser();
		}
		return result;
	}

	@Override
	public List<BpmTaskPo> findByDefId(List<String> defIds) {
		// The same statement name is passed for both the full query and the id query.
		return findByKey("findIdsByDefId", "findIdsByDefId", b().a("defIds", defIds).p());
	}

}
