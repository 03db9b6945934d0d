/*
 * Stores and looks up process instances, reading running records through the query DAO and falling
 * back to the history repository when an id is not running; the fallback copies the history
 * record's non-null properties into a new BpmInstPo. getSubject builds an instance title: a
 * subject passed in the command wins, otherwise the definition's subject rule has its {…}
 * business-object paths resolved by getData and buildScriptMap, and BpmUtil fills in system and
 * process variables. Parent ids drive getTopBpmProcInst, which climbs to the root, and
 * findByParentId, which walks down the tree. The rights-aware query attaches an AuthorizeRightVo
 * to each row, and cannotDelete reads it back.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.core.util.time.DateUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmInstRepositoryImpl extends AbstractRepository<String, BpmInstPo, BpmInst> implements BpmInstRepository {
	/**
	 * Supplies running-instance queries; getQueryDao hands it to the base repository, and
	 * getByInstId, getInfoByBizKey and queryRunningStat call it directly.
	 */
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	/**
	 * Injected lazily, so a proxy stands in until the first call; every history fallback
	 * (getHistoryById, getHistoryByInstId, getHistoryByBizKey) goes through it.
	 */
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	/**
	 * Gives query and queryRunningStat the user's instance rights as a map with "authIds" and
	 * "authRightMap" entries.
	 */
	@Resource
	private BpmAuthRepository bpmAuthRepository;// 授权
	/**
	 * Form service that turns submitted business data into a DataObjectModel for getSubject and
	 * fetches sub-table rows for buildScriptMap.
	 */
	@Autowired
	private IBoInstanceService boInstanceService;// 业务呈现接口

	@Override
	public BpmInst newInstance() {
		// The domain object is taken from the application context and then bound to a new empty
		// record; the overload below binds a given record instead.
		BpmInstPo bpmProcessInstancePo = new BpmInstPo();
		BpmInst bpmProcessInstance = AppUtil.getBean(BpmInst.class);
		bpmProcessInstance.setData(bpmProcessInstancePo);
		return bpmProcessInstance;
	}

	@Override
	public BpmInst newInstance(BpmInstPo po) {
		BpmInst bpmProcessInstance = AppUtil.getBean(BpmInst.class);
		bpmProcessInstance.setData(po);
		return bpmProcessInstance;
	}

	@Override
	protected IQueryDao<String, BpmInstPo> getQueryDao() {
		return this.bpmInstQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Fixed name returned as this repository's internal cache region.
		return "ibps.bpm.running";
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getSubject(IBpmProcDefine<IBpmProcExtendDefine> bpmDefinition, ProcInstCmd procInstCmd, BpmInstPo defaultBpmProcessInstance) {
		// 优先使用传递主题
		if (StringUtil.isNotEmpty(procInstCmd.getSubject())) {
			return procInstCmd.getSubject();
		}

		// 解析数据
		DataObjectModel dataObject = null;
		// Business data is parsed only when it is present and the global form is INNER; in every
		// other case dataObject stays null, and buildScriptMap then leaves each {…} in the rule
		// untouched.
		if (StringUtil.isNotEmpty(procInstCmd.getBusData())) {
			BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) bpmDefinition.getBpmProcExtendDefine();
			FormCategory formCategory = bpmProcExtendDefine.getGlobalForm().getType();

			if (FormCategory.INNER.equals(formCategory)) {
				ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
				APIResult<DataObjectModel> dataObjectResult = boInstanceService.createDataObject(new DataObjectVo(boDef.getKey(), boDef.getVersion(), procInstCmd.getBusData()));

				// A failed form-service call aborts title building with the service's cause
				// instead of going on with an unresolved rule.
				if (!dataObjectResult.isSuccess()) {
					throw new BaseException(dataObjectResult.getCause());
				}
				dataObject = dataObjectResult.getData();
			}
		}

		BpmProcExtendDefine defExt = (BpmProcExtendDefine) bpmDefinition.getBpmProcExtendDefine();
		String rule = defExt.getExtendAttributes().getSubjectRule();

		// System variables go in first, so a process variable with the same key (say "title")
		// overwrites them through putAll below.
		Map<String, Object> map = new HashMap<String, Object>();
		// 系统变量
		map.put("title", bpmDefinition.getProcDefineName());
		map.put("startorName", procInstCmd.getCurUserName());
		map.put("startDate", DateUtil.getCurrentTime("yyyy-MM-dd"));
		map.put("startTime", DateUtil.getCurrentTime());
		map.put("businessKey", procInstCmd.getBusinessKey());

		// The cast requires the command to be an IbpsProcInstCmd; any other ProcInstCmd fails here
		// with a ClassCastException.
		map.putAll(((IbpsProcInstCmd) procInstCmd).getVariables());// 流程变量

		// 重新生成规则。
		rule = getData(rule, dataObject).toString();

		// Business-object paths are already resolved at this point; BpmUtil.getTitleByRule fills
		// in the rest from map.
		return BpmUtil.getTitleByRule(rule, map);
	}

	/**
	 * 根据公式取数据。
	 * 
	 * @param script
	 * @param dataObject
	 * @return
	 */
	private Object getData(String script, DataObjectModel dataObject) {

		// Shared with buildScriptMap, which adds one "bo_field_path_<field>" entry per resolved
		// path; a later path ending in the same field overwrites the earlier value.
		Map<String, Object> map = new HashMap<String, Object>();// 总线变量Map

		StringBuffer resultString = new StringBuffer();
		// 此正则表达式只匹配{xxx}形式的表达式
		Pattern regex = Pattern.compile("\\{(.*?)\\}", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
		Matcher regexMatcher = regex.matcher(script);

		// Each {…} whose path buildScriptMap resolves is replaced by its map key, e.g.
		// "{m.order.code}" becomes "bo_field_path_code"; unresolved matches get no
		// appendReplacement, so the next append carries them over as written, braces included. The
		// keys hold only word characters, so appendReplacement finds no $ or backslash to
		// interpret.
		while (regexMatcher.find()) {
			String field = regexMatcher.group(1);
			String mapKey = buildScriptMap(field, dataObject, map);
			if (BeanUtils.isNotEmpty(mapKey)) {
				regexMatcher.appendReplacement(resultString, mapKey);
			}
		}

		// appendTail copies the text after the last replaced match; without it the rest of the
		// rule would be lost.
		regexMatcher.appendTail(resultString);
		String newScript = resultString.toString();

		// 替换配置过的变量。
		// Longer keys go first, as a key may be the start of another; values go in as plain text,
		// and a missing one as "".
		for (Map.Entry<String, Object> entity : new TreeMap<String, Object>(map).descendingMap().entrySet()) {
			// Plain String.replace, so a key is replaced wherever it appears in the rule. Example:
			// with code "X1", "bo_field_path_code" becomes "X1"; a list value becomes its
			// toString, e.g. "[5, 7]" for the ArrayList the sub-table column branch builds.
			newScript = newScript.replace(entity.getKey(), entity.getValue() == null ? "" : entity.getValue().toString());
		}
		return newScript;
	}

	/**
	 * 构建从总线上取值并替换map中的key。
	 * 
	 * @param boScript
	 * @param dataObject
	 * @param map
	 * @return 替换成map的key。
	 */
	@SuppressWarnings("unchecked")
	private String buildScriptMap(String boScript, DataObjectModel dataObject, Map<String, Object> map) {
		// Without business data no path is resolved; returning null makes getData keep the
		// original {…} text.
		if (BeanUtils.isEmpty(dataObject)) {
			return null;
		}

		// 普通字段 ^\w+\.\w+\[i\]\.(\w+)$
		Pattern regex = Pattern.compile("^\\w+\\.\\w+\\[i\\]\\.(\\w+)$");
		Matcher regexMatcher = regex.matcher(boScript);
		if (regexMatcher.matches()) {
			String key = regexMatcher.group(1);
			Object obj = dataObject.get(key);
			map.put("bo_field_path_" + key, obj);
			return "bo_field_path_" + key;
		}

		// 子表数组字段
		regex = Pattern.compile("^(\\w+\\.(\\w+))\\[\\]$");
		regexMatcher = regex.matcher(boScript);
		if (regexMatcher.matches()) {
			String path = regexMatcher.group(1);
			String key = regexMatcher.group(2);

			List<DataObjectModel> dataObjects = null;

			// setKey changes the caller's dataObject, so later lookups in the same rule see the
			// last sub-table path set here. Example: "main.items[]" stores the row list under
			// "bo_field_path_items".
			dataObject.setKey(path);
			APIResult<List<DataObjectModel>> dataObjectsResult = boInstanceService.getDataObjectModels(dataObject);

			if (dataObjectsResult.isFailed()) {
				throw new BaseException(dataObjectsResult.getCause());
			}

			dataObjects = dataObjectsResult.getData();

			map.put("bo_field_path_" + key, dataObjects);

			return "bo_field_path_" + key;
		}

		// 子表数据字段
		regex = Pattern.compile("^(\\w+\\.\\w+)\\[\\]\\.(\\w+)$");
		regexMatcher = regex.matcher(boScript);
		// The loop body runs at most once: it either returns the collected column or breaks when
		// the sub-table has no rows. After a break the plain-field pattern cannot match a path
		// containing "[]", so the method returns null. Example: "main.items[].price" with rows
		// priced 5 and 7 stores [5, 7] under "bo_field_path_price".
		while (regexMatcher.matches()) {
			String path = regexMatcher.group(1);
			String key = regexMatcher.group(2);

			List<Object> list = new ArrayList<Object>();
			List<DataObjectModel> dataObjects = null;

			// 调服务。
			dataObject.setKey(path);

			APIResult<List<DataObjectModel>> dataObjectsResult = boInstanceService.getDataObjectModels(dataObject);

			if (dataObjectsResult.isFailed()) {
				throw new BaseException(dataObjectsResult.getCause());
			}

			dataObjects = dataObjectsResult.getData();
			if (BeanUtils.isEmpty(dataObjects)) {
				break;
			}

			// Null field values are kept, so list positions line up with the rows.
			for (DataObjectModel subDataObject : dataObjects) {
				Object obj = subDataObject.get(key);
				list.add(obj);
			}

			map.put("bo_field_path_" + key, list);
			return "bo_field_path_" + key;
		}

		// 普通字段 ^\w+\.(\w+)$
		regex = Pattern.compile("^\\w+\\.(\\w+)$");
		regexMatcher = regex.matcher(boScript);
		if (regexMatcher.matches()) {
			String key = regexMatcher.group(1);
			Object obj = dataObject.get(key);
			map.put("bo_field_path_" + key, obj);
			return "bo_field_path_" + key;
		}

		// Any other shape, such as three dotted parts without [i], is left unresolved.
		return null;
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(String proceInstId) {
		// The id is looked up among running instances first, then in history; it must exist in one
		// of them for findParentInst to have an instance to read.
		IBpmProcInst instance = get(proceInstId);
		if (BeanUtils.isEmpty(instance)) {
			instance = getHistoryById(proceInstId);
		}
		return findParentInst(instance);
	}

	private IBpmProcInst findParentInst(IBpmProcInst instance) {
		// Climbs one parent per call until StringValidator.isZeroEmpty accepts the parent id or
		// the parent is found in neither store; the last instance reached is returned. Example: C
		// with parent B with parent A, where A has no parent, returns A.
		if (!StringValidator.isZeroEmpty(instance.getParentInstId())) {
			IBpmProcInst parentInst = get(instance.getParentInstId());
			if (BeanUtils.isEmpty(parentInst)) {
				parentInst = getHistoryById(instance.getParentInstId());
			}
			if (BeanUtils.isNotEmpty(parentInst)) {
				return findParentInst(parentInst);
			}
		}

		return instance;
	}

	@Override
	public BpmInstPo getBpmInstById(String instId) {
		// Same running-then-history fallback as getTopBpmProcInst, returning null only when
		// neither store has the id.
		BpmInstPo po = get(instId);
		if (BeanUtils.isEmpty(po)) {
			po = getHistoryById(instId);
		}
		return po;
	}

	/**
	 * 列表的记录：已结束的实例（已完成、已结束的已办）只在历史表中。
	 */
	@Override
	protected BpmInstPo getListItem(String id) {
		return getBpmInstById(id);
	}

	@Override
	public BpmInstPo getByInstId(String bpmnInstId) {
		// Two steps: the DAO statement maps the bpmnInstId to this table's id, then get loads the
		// full record; there is no history fallback, so an id found only in history gives null.
		BpmInstPo po = bpmInstQueryDao.getByKey("getIdByBpmnInstId", bpmnInstId);
		if (BeanUtils.isEmpty(po)) {
			return null;
		}

		return get(po.getId());
	}

	

	/**
	 * A fresh BpmInstPo built from the history record's non-null properties, or null when no
	 * history record exists.
	 */
	@Override
	public BpmInstPo getHistoryById(String id) {
		BpmInstHisPo po = bpmInstHisRepository.get(id);
		if (po == null) return null;
		BpmInstPo newPo = new BpmInstPo();
		BeanUtils.copyNotNullProperties(newPo, po);
		return newPo;
	}

	@Override
	public List<BpmInstPo> findByUserId(String userId) {
		// Each find/query method passes a full-record statement key and an id-only statement key
		// to the base repository's findByKey or queryByKey.
		return this.findByKey("getByUserId", "getIdByUserId", userId);
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, Page page) {
		// Paged variants build a fresh DefaultQueryFilter holding the page and the user
		// parameters.
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.addParamsFilter("userId", userId);
		queryFilter.setPage(page);
		return this.queryByKey("getByUserId", "getIdByUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupList) {
		return this.findByKey("getByUserIdGroupList", "getIdByUserIdGroupList", b().a("userId", userId).a("groupList", groupList).p());
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, Page page) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(page);
		queryFilter.addParamsFilter("userId", userId);
		queryFilter.addParamsFilter("groupList", groupList);
		return this.queryByKey("getByUserIdGroupList", "getIdByUserIdGroupList", queryFilter);
	}

	@Override
	public List<BpmInstPo> findByAttendUserId(String usreId) {
		return this.findByKey("getByAttendUserId", "getIdByAttendUserId", usreId);
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, Page page) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(page);
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getByAttendUserId", "getIdByAttendUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> findByBpmnDefKey(String bpmDefKey) {
		return this.findByKey("getListByBpmnDefKey", "getIdListByBpmnDefKey", bpmDefKey);
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter) {
		// These overloads add a field filter with QueryOP.EQUAL to the caller's filter, while
		// queryRequest and the methods after it add a named parameter through addParamsFilter;
		// both change the filter passed in.
		queryFilter.addFilter("userId", userId, QueryOP.EQUAL);
		return this.queryByKey("getByAttendUserId", "getIdByAttendUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, QueryFilter queryFilter) {
		queryFilter.addFilter("userId", userId, QueryOP.EQUAL);
		queryFilter.addFilter("groupList", groupList, QueryOP.EQUAL);
		return this.queryByKey("getByUserIdGroupList", "getIdByUserIdGroupList", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter) {
		queryFilter.addFilter("userId", userId, QueryOP.EQUAL);
		return this.queryByKey("getByUserId", "getIdByUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getMyRequest", "getId4MyRequest", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getMyCompleted", "getId4MyCompleted", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getMyDrafts", "getId4MyDrafts", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getHandled", "getId4Handled", queryFilter);
	}

	/**
	 * Result order is the parent first (only when includeSelf is set), then descendants
	 * depth-first. Example: P with children A (child A1) and B gives [P, A, A1, B]. With
	 * includeSelf, a parent that is not running is left out.
	 */
	@Override
	public List<BpmInstPo> findByParentId(String parentId, boolean includeSelf) {
		List<BpmInstPo> list = new ArrayList<BpmInstPo>();
		if (includeSelf) {
			BpmInstPo instance = get(parentId);
			if (BeanUtils.isNotEmpty(instance)) {
				list.add(instance);
			}
		}
		// Children come only from the running table, through the getByParentId statements on this
		// repository's query DAO.
		List<BpmInstPo> instances = findByParentId(parentId);
		if (BeanUtils.isEmpty(instances)) {
			return list;
		}

		for (BpmInstPo instance : instances) {
			recursionByParent(instance, list);
		}
		return list;
	}

	private List<BpmInstPo> findByParentId(String parentId) {
		return this.findByKey("getByParentId", "getIdByParentId", parentId);
	}

	@Override
	public List<String> findIdsByParentId(String parentId, boolean includeSelf) {
		// Ids keep the order of findByParentId, parent first when includeSelf holds and the parent
		// is running.
		List<BpmInstPo> plist = findByParentId(parentId, includeSelf);
		List<String> list = new ArrayList<String>();
		for (BpmInstPo instance : plist) {
			list.add(instance.getId());
		}
		return list;
	}

	private void recursionByParent(BpmInstPo parentInst, List<BpmInstPo> list) {
		// Pre-order: a node goes in before its children, and each child's whole subtree is added
		// before the next sibling.
		list.add(parentInst);
		List<BpmInstPo> instances = findByParentId(parentInst.getId());
		if (BeanUtils.isEmpty(instances)) {
			return;
		}

		for (BpmInstPo instance : instances) {
			recursionByParent(instance, list);
		}
	}

	private void notifyUsers(List<String> recievers, IBpmProcInst instance, String informType, String cause, String curUser) {
		if (BeanUtils.isEmpty(recievers)) {
			return;
		}

		Map<String, Object> vars = new HashMap<String, Object>();

		vars.put(TemplateVar.TASK_SUBJECT.getKey(), instance.getSubject());
		vars.put(TemplateVar.CAUSE.getKey(), cause);
		vars.put(TemplateVar.CURRENT_USER.getKey(), curUser);

	}

	// TODO 待实现
	@SuppressWarnings("unused")
	private List<String> getNotifyUsers(List<String> includeIdList) {
		return null;
	}

	private List<String> getIdList(List<BpmInstPo> instList, String instanceId, boolean includeSelf, boolean isBpmnId) {
		List<String> includeIdList = new ArrayList<String>();
		for (BpmInstPo instance : instList) {
			if (!includeSelf && instanceId.equals(instance.getId())) {
				continue;
			}

			if (isBpmnId) {
				includeIdList.add(instance.getBpmnInstId());
			} else {
				includeIdList.add(instanceId);
			}
		}
		return includeIdList;
	}

	private BpmInstPo getMainInstance(List<BpmInstPo> instList, String instanceId) {
		// Linear search returning the first instance whose id equals instanceId, or null when none
		// does.
		for (BpmInstPo instance : instList) {
			if (instance.getId().equals(instanceId)) {
				return instance;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BpmInstPo> query(QueryFilter queryFilter, String curUserId, boolean isSuper) {
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authorizeRightMap = null;
		// Super管理员不过滤。
		if (!isSuper) {
			isNeedRight = "yes";
			Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUserId, "instance", true, true);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}

		List<BpmInstPo> bpmInstList = query(queryFilter);

		// 设置权限
		if (StringUtil.isNotEmpty(isNeedRight) && authorizeRightMap != null) {
			for (BpmInstPo bpmInst : bpmInstList) {
				bpmInst.setAuthorizeRight(authorizeRightMap.get(bpmInst.getProcDefKey()));
			}
		} else {
			AuthorizeRightVo authorizeRight = new AuthorizeRightVo();
			authorizeRight.setRightByAuthorizeType("Y", "instance");
			for (BpmInstPo bpmProcessInstance : bpmInstList) {
				bpmProcessInstance.setAuthorizeRight(authorizeRight);
			}
		}
		return bpmInstList;
	}

	@Override
	public List<BpmInstPo> findByDefId(String defId) {
		return this.findByKey("getListByDefId", "getIdListByDefId", defId);
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(IBpmProcInst instance) {
		return getTopBpmProcInst(instance.getId());
	}

	@Override
	public BpmInstPo getHistoryByInstId(String instId) {
		BpmInstHisPo hisPo = bpmInstHisRepository.getByInstId(instId);
		if (hisPo == null) return null;
		BpmInstPo po = new BpmInstPo();

		BeanUtils.copyNotNullProperties(po, hisPo);
		return po;
	}

	@Override
	public String cannotDelete(QueryFilter queryFilter, String curUser, String... ids) {
		// Drafts are excluded, so a draft id never appears in the result; only the given ids are
		// checked.
		queryFilter.addFilter("status_", ProcInstStatus.STATUS_DRAFT.getKey(), QueryOP.NOT_EQUAL);
		queryFilter.addFilter("id_", ids, QueryOP.IN);
		
		// isSuper is always false here, so rights are attached to every row even when the caller
		// is a super user.
		List<BpmInstPo> bpmInstList = this.query(queryFilter, curUser, false);
		StringBuilder bpmDefineNames = new StringBuilder();
		BpmInstPo inst = null;
		AuthorizeRightVo authorizeRight = null;
		String instanceDel = null;
		
		// Every listed non-draft instance whose instanceDel is not "Y" adds its definition name,
		// repeated when several instances share a definition. Example: blocked instances of
		// definitions "Leave" and "Trip" give "Leave,Trip"; an empty string means nothing was
		// blocked.
		for (int i = 0, len = bpmInstList.size(); i < len; i++) {
			inst = bpmInstList.get(i);
			authorizeRight = inst.getAuthorizeRight();
			instanceDel = authorizeRight.getInstanceDel();
			if (!"Y".equals(instanceDel)) {
				bpmDefineNames.append(inst.getProcDefName()).append(",");
			}
		}
		
		// Drops the trailing comma left by the loop.
		if (bpmDefineNames.length() > 0) {
			bpmDefineNames.setLength(bpmDefineNames.length() - 1);
		}
		
		return bpmDefineNames.toString();
	}

	@Override
	public List<BpmInstPo> queryEndHandled(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getEndHandled", "getId4EndHandled", queryFilter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RunningStatVO> queryRunningStat(QueryFilter queryFilter, String curUserId, boolean isSuper) {
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authorizeRightMap = null;
		// Super管理员不过滤。
		if (!isSuper) {
			// Adds the same rights parameters as query, then returns the DAO's statistics rows as
			// they come, with no rights attached.
			isNeedRight = "yes";
			Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUserId, "instance", true, true);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}

		return bpmInstQueryDao.queryRunningStat(queryFilter);
	}

	@Override
	public IBpmProcInst getHistoryByBizKey(String bizKey) {
		// History-only lookup; unlike the id lookups, the running table is not checked first.
		return bpmInstHisRepository.getByBizKey(bizKey);
	}

	@Override
	public IBpmProcInst getInfoByBizKey(String bizKey) {
		// Same two-step lookup as getByInstId, keyed by business key and without a history
		// fallback.
		BpmInstPo po = bpmInstQueryDao.getByKey("getId4InfoByBizKey", bizKey);
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return get(po.getId());
	}

	@Override
	public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
		List<BpmInstPo> insts = this.findByKey("getByDefKeyBizKey", "getIdByDefKeyBizKey", b().a("defKey", defKey).a("bizKey", bizKey).p());
		if (BeanUtils.isNotEmpty(insts)) {
			for (BpmInstPo inst : insts) {
				// Returns the first top-level instance (parent id accepted by isZeroEmpty) among
				// the matches, skipping sub-process instances; null when there is none.
				if(BeanUtils.isNotEmpty(inst) && StringValidator.isZeroEmpty(inst.getParentInstId())) {
					return inst;
				}
			}
		}
		return null;
	}

	@Override
	public List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getRevoke", "getId4Revoke", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryAllHandled(QueryFilter queryFilter) {
		return this.queryByKey("getAllHandled", "getId4AllHandled", queryFilter);
	}

	@Override
	public List<String> findInstIdsByIds(List<String> instIdList) {
		return bpmInstQueryDao.findInstIdsByIds(instIdList);
	}

	@Override
	public List<BpmInstPo> findByDefKeyFormal(String defKey, String formal) {
		return this.findByKey("getByDefKeyFormal", "getIdByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}

	@Override
	public List<BpmInstPo> findByDefId(List<String> defIds) {
		return this.findByKey("findIdsByDefId", "findIdsByDefId", b().a("defIds", defIds).p());
	}
}
