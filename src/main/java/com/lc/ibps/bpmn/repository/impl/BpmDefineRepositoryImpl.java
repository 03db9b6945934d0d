/*
 * Spring repository for process definitions that reads rows through BpmDefineQueryDao. Most single
 * lookups first fetch only an id by a named query key, then load the full record through the
 * inherited get. Query methods add per-user authorization from BpmAuthRepository to the filter
 * before running it, then attach an AuthorizeRightVo and a guide flag to each returned row.
 * Deletion checks reject definitions that are not in test status, that the user may not manage, or
 * that still have running or historical instances. Other methods export definitions with their
 * reminders, trigger flows and auths to XML files through format strategies, and classify an edit
 * by comparing old and new BPMN XML.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.core.strategy.BpmDefStrategy;
import com.lc.ibps.bpmn.core.strategy.BpmDefStrategyFactory;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.persistence.query.BpmDefFieldSorts;
import com.lc.ibps.bpmn.persistence.query.BpmDefQueryFields;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;
import com.lc.ibps.bpmn.repository.BpmGuideRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.bind.JAXBElement;

import org.springframework.stereotype.Repository;

/**
 * 流程定义 资源库实现类
 *
 */
@Repository
public class BpmDefineRepositoryImpl extends AbstractRepository<String, BpmDefinePo, BpmDefine> implements BpmDefineRepository {

	/**
	 * 流程定义查询DAO
	 */
	@Resource
	private BpmDefineQueryDao bpmDefineQueryDao;

	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;
	@Resource
	private BpmGuideRepository bpmGuideRepository;
	@Resource
	private BpmDefineXmlRepository bpmDefineXmlRepository;
	@Resource
	private BpmFavoritesRepository bpmFavoritesRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	
	@Override
	public BpmDefine newInstance() {
		// The domain object comes from AppUtil.getBean rather than a constructor, and is then
		// bound to an empty persistence object.
		BpmDefinePo po = new BpmDefinePo();
		BpmDefine bpmDefine = AppUtil.getBean(BpmDefine.class);
		bpmDefine.setData(po);
		return bpmDefine;
	}

	@Override
	public BpmDefine newInstance(BpmDefinePo po) {
		BpmDefine bpmDefine = AppUtil.getBean(BpmDefine.class);
		bpmDefine.setData(po);
		return bpmDefine;
	}

	@Override
	protected IQueryDao<String, BpmDefinePo> getQueryDao() {
		return bpmDefineQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	@Override
	public BpmDefinePo getByDefKey(String defKey) {
		return getByDefKey(defKey, false);
	}
	
	@Override
	public BpmDefinePo getCallActivity(String parentDefId, String parentNodeId, String srcDefId) {
		// The row found by the getId4CallActivity key is used only for its defId; the full
		// definition is then reloaded through get, so null means no matching call activity.
		BpmDefinePo po = bpmDefineQueryDao.getByKey("getId4CallActivity", b().a("parentDefId", parentDefId).a("parentNodeId", parentNodeId).a("srcDefId", srcDefId).p());
		if (null == po) {
			return null;
		}

		return get(po.getDefId());
	}
	
	@Override
	public List<BpmDefinePo> findCallActivity(String parentDefId) {
		return findByKey("findCallActivity", "findIds4CallActivity", parentDefId);
	}

	@Override
	public BpmDefinePo getByDefId(String defId) {
		return getByDefId(defId, false);
	}

	@Override
	public BpmDefinePo getByDefKey(String defKey, boolean needXml) {
		// Two-step lookup: the getIdByKeyWithXml key yields a row carrying the defId, and get
		// loads the full record; the XML is attached only when needXml is true and the record
		// exists.
		BpmDefinePo po=bpmDefineQueryDao.getByKey("getIdByKeyWithXml", defKey);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		BpmDefinePo result=get(po.getDefId());
		if(BeanUtils.isNotEmpty(result) && needXml){
			// The XML record is keyed by the id of the row from the first query, not by the
			// reloaded result.
			result.setBpmDefineXmlPo(bpmDefineXmlRepository.get(po.getId()));
		}
		return result;
	}
	
	@Override
	public BpmDefinePo getByDefId(String defId, boolean needXml) {
		// A null result skips the XML load, so callers get null rather than a record with no XML.
		BpmDefinePo result = get(defId);
		if(BeanUtils.isNotEmpty(result) && needXml){
			result.setBpmDefineXmlPo(bpmDefineXmlRepository.get(result.getId()));
		}
		return result;
	}

	/**
	 * 通过bpmn的id获取流程定义记录
	 */
	@Override
	public String getDefIdByBpmnDefId(String bpmnDefId) {
		// Returns only the id, without the second full load that getByBpmnDefId performs.
		BpmDefinePo po = bpmDefineQueryDao.getByKey("getIdByBpmnDefId", bpmnDefId);		
		return (po == null) ? null : po.getDefId();
	}

	@Override
	public List<BpmDefinePo> findByDefKey(String defKey) {
		return findByKey("findByDefKey", "findIdsByDefKey", defKey);
	}
	
	@Override
	public List<BpmDefinePo> findByCreatorId(String userId) {
		return findByKey("findByCreatorId", "findIdsByCreatorId", userId);
	}

	@Override
	public List<BpmDefinePo> findHisByDefKey(String defKey) {
		return findByKey("findHisByDefKey", "findHisIdsByDefKey", defKey);
	}

	@Override
	public Integer getMaxVersion(String defKey) {
		// Returns the next version to assign rather than the current maximum: a stored maximum of
		// 3 gives 4, and a key with no versions yet gives 1.
		Integer version = bpmDefineQueryDao.getMaxVersion(defKey);
		if (version != null)
			return version + 1;
		return 1;
	}

	/**
	 * 查询流程定义
	 */
	@Override
	public List<BpmDefinePo> query(BpmDefQueryFields bpmDefQueryFields, FieldRelation fieldRelation, Page page) {
		// Wraps the typed query fields in a field logic joined by the given relation and keeps the
		// caller's page, so paging applies here but not in find below.
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		DefaultFieldLogic fieldLogic = new DefaultFieldLogic(fieldRelation);
		fieldLogic.setWhereClauses(bpmDefQueryFields.getQueryFields());
		queryFilter.setFieldLogic(fieldLogic);
		queryFilter.setPage(page);

		return this.query(queryFilter);

	}

	@Override
	public List<BpmDefinePo> find(BpmDefQueryFields bpmDefQueryFields, FieldRelation fieldRelation, BpmDefFieldSorts bpmDefFieldSorts) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		DefaultFieldLogic fieldLogic = new DefaultFieldLogic(fieldRelation);
		fieldLogic.setWhereClauses(bpmDefQueryFields.getQueryFields());
		queryFilter.setFieldLogic(fieldLogic);
		queryFilter.setFieldSortList(bpmDefFieldSorts.getFieldSorts());
		// A null page makes the inherited query return every match, sorted by the given field
		// sorts.
		queryFilter.setPage(null);

		return this.query(queryFilter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BpmDefinePo> query(QueryFilter queryFilter, String curUser, boolean isSuper) {
		// Super users skip all filtering, so isNeedRight stays null and authorizeRightMap stays
		// null for them.
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authorizeRightMap = null;
		AuthorizeRightVo authorizeRight = null;
		String rightType = "manage";
		// 非管理员则需要进行相应的控制
		if (!isSuper) {
			// The right type defaults to "manage" but can be overridden by a "rightType" parameter
			// already on the filter. The authorized ids are added as "actRights" only when
			// non-empty, while "isNeedRight" is always added for non-super users.
			isNeedRight = "yes";
			Map<String, Object> params = queryFilter.getParams();
			String right = (String) params.get("rightType");
			if (StringUtil.isNotEmpty(right)) {
				rightType = right;
			}
			Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUser, rightType, true,true);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		
		List<BpmDefinePo> list = this.query(queryFilter);

		if (BeanUtils.isEmpty(list)) {
			// An empty result is returned as a new empty PageList, so callers never receive null.
			return new PageList<BpmDefinePo>();
		}

		// 设置权限
		Boolean isHashRight = StringUtil.isNotEmpty(isNeedRight) && authorizeRightMap != null;
		// Per-definition rights are used only for a non-super user whose rights map came back.
		// Otherwise one AuthorizeRightVo granting "Y" for the right type is created and the same
		// instance is shared by every row, so changing it on one row changes all.
		if (!isHashRight) {
			authorizeRight = new AuthorizeRightVo();
			authorizeRight.setRightByAuthorizeType("Y", rightType);
		}
		
		for (BpmDefinePo bpmDefinition : list) {
			if (isHashRight) {
				// A definition whose key is absent from the map receives a null right object.
				authorizeRight = authorizeRightMap.get(bpmDefinition.getDefKey());
			}
			bpmDefinition.setAuthorizeRight(authorizeRight);
			// One guide lookup runs per row; the flag is only ever set to true here and is left
			// untouched when no guide exists.
			if(BeanUtils.isNotEmpty(bpmGuideRepository.getByDefId(bpmDefinition.getId()))){
				bpmDefinition.setHasGuide(true);
		 	}
		}

		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BpmDefinePo> queryByFavorites(QueryFilter queryFilter, String curUser, boolean isSuper) {
		// The permission set-up matches query above; this method differs in the favourites filter
		// and the named query keys it runs.
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authorizeRightMap = null;
		AuthorizeRightVo authorizeRight = null;
		String rightType = "manage";
		// 非管理员则需要进行相应的控制
		if (!isSuper) {
			isNeedRight = "yes";
			Map<String, Object> params = queryFilter.getParams();
			String right = (String) params.get("rightType");
			if (StringUtil.isNotEmpty(right)) {
				rightType = right;
			}
			Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUser, rightType, true,true);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		// The favourites user is added for super users too, so even they see only their own
		// favourites.
		queryFilter.addParamsFilter("favoritesUserId", curUser);
		List<BpmDefinePo> list = this.queryByKey("queryByFavorites", "queryIdsByFavorites", queryFilter);

		if (BeanUtils.isEmpty(list)) {
			return new PageList<BpmDefinePo>();
		}

		// 设置权限
		Boolean isHashRight = StringUtil.isNotEmpty(isNeedRight) && authorizeRightMap != null;
		if (!isHashRight) {
			authorizeRight = new AuthorizeRightVo();
			authorizeRight.setRightByAuthorizeType("Y", rightType);
		}
		
		for (BpmDefinePo bpmDefinition : list) {
			if (isHashRight) {
				authorizeRight = authorizeRightMap.get(bpmDefinition.getDefKey());
			}
			bpmDefinition.setAuthorizeRight(authorizeRight);
			if(BeanUtils.isNotEmpty(bpmGuideRepository.getByDefId(bpmDefinition.getId()))){
				bpmDefinition.setHasGuide(true);
		 	}
		}

		return list;
	}
	
	@Override
	public void loadFavorites(List<BpmDefinePo> definitions, String curUser) {
		// Null or empty input returns at once. Otherwise one favourites lookup runs per definition
		// and only matches are marked true; the rest keep whatever flag they already had.
		if(BeanUtils.isEmpty(definitions)){
			return;
		}
		BpmFavoritesPo bpmFavoritesPo = null;
		for(BpmDefinePo po : definitions){
			bpmFavoritesPo = bpmFavoritesRepository.getByDefIdCreateBy(curUser, po.getDefId());
			if(BeanUtils.isEmpty(bpmFavoritesPo)){
				continue;
			}
			po.setFavorites(true);
		}
	}

	/* (non-Javadoc)
	 * @see com.lc.ibps.bpmn.repository.BpmDefineRepository#getByBpmnDefId(java.lang.String)
	 */
	@Override
	public BpmDefinePo getByBpmnDefId(String bpmnDefId) {
		// Same two-step lookup as getDefIdByBpmnDefId, but returns the fully loaded record instead
		// of just its id.
		BpmDefinePo po = bpmDefineQueryDao.getByKey("getIdByBpmnDefId", bpmnDefId);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getDefId());
	}
	
	@Override
	public BpmDefinePo getByBpmnDeployId(String bpmnDeployId) {
		// Looks up by the deployment id with the getIdByBpmnDeployId key, then reloads the full
		// record by its defId.
		BpmDefinePo po = bpmDefineQueryDao.getByKey("getIdByBpmnDeployId", bpmnDeployId);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getDefId());
	}
	
	@Override
	public List<BpmDefinePo> findByMap(Map<String, Object> map) {
		return findByKey("findByMap", "findIdsByMap", map);
	}

	/* (non-Javadoc)
	 * @see com.lc.ibps.bpmn.repository.BpmDefineRepository#cannotDelete(com.lc.ibps.api.base.query.QueryFilter, java.lang.String, java.lang.String[])
	 */
	@Override
	public String cannotDelete(QueryFilter queryFilter, String curUser, String... ids) {
		// Both filters are added to the caller's QueryFilter, so the object passed in is changed.
		// Passing isSuper as false forces the rights lookup even for administrators.
		queryFilter.addFilter("is_main_", "Y", QueryOP.EQUAL);
		queryFilter.addFilter("def_id_", ids, QueryOP.IN);
		List<BpmDefinePo> authBpmDefines = this.query(queryFilter, curUser, false);// 查出当前页的流程定义权限

		// 判断这些流程定义是否都存在
		StringBuilder bpmDefineNames = new StringBuilder();// 保存不能删除的流程定义名
		BpmDefinePo define = null;
		AuthorizeRightVo authorizeRight = null;
		String managementDel = null;
		int len = authBpmDefines.size();
		for (int i = 0; i < len; i++) {
			define = authBpmDefines.get(i);
			authorizeRight = define.getAuthorizeRight();
			// Any main definition among the ids whose management-delete right is not exactly "Y"
			// has its name collected.
			managementDel = authorizeRight.getManagementDel();// 取当前用户对所选流程定义的管理（删除）权限
			if (!"Y".equals(managementDel)) {
				bpmDefineNames.append(define.getName()).append(",");
			}
		}

		// Every id is checked for instances, whatever its rights. History is consulted only when
		// no running instance exists, and a definition blocked for both rights and instances has
		// its name listed twice.
		for (String id : ids) {
			List<BpmInstPo> instList = bpmInstRepository.findByDefId(id);
			if (BeanUtils.isNotEmpty(instList)) {
				define = get(id);
				bpmDefineNames.append(define.getName()).append(",");
			} else {
				List<BpmInstHisPo> instHisList = bpmInstHisRepository.findByDefId(id);
				if (BeanUtils.isNotEmpty(instHisList)) {
					define = get(id);
					bpmDefineNames.append(define.getName()).append(",");
				}
			}
		}
		
		if (bpmDefineNames.length() > 0) {
			// Drops the trailing comma: "A,B," becomes "A,B". An empty result means every id may
			// be deleted.
			bpmDefineNames.setLength(bpmDefineNames.length() - 1);
		}
		
		return bpmDefineNames.toString();
	}

	@Override
	public void cannotDelete(QueryFilter queryFilter, String curUser, Boolean isSuper, String... ids) {
		// Works only by throwing BaseException and returns normally when all the selected
		// definitions may be deleted. Ids that match no row make findByIds return empty, which
		// leads to the "does not exist" exception.
		List<BpmDefinePo> waitDelDefs = findByIds(Arrays.asList(ids));
		if(BeanUtils.isNotEmpty(waitDelDefs)){
			
			//判断所选流程定义是否都为预定义
			String formalDefNames = isTestStatus(waitDelDefs);
			// The test-status check runs first, so a definition not in test status blocks the
			// whole batch even for super users.
			if(StringUtil.isNotEmpty(formalDefNames)){
				throw new BaseException("所选流程定义【"+formalDefNames+"】为正式状态流程定义，不可删除!");
			}
			
			StringBuilder bpmDefineNames = new StringBuilder();// 保存不能删除的流程定义名
			//超级用户
			if(isSuper){
				// For super users only instance and history data are checked; a definition with
				// running instances is listed without also querying its history.
				for(BpmDefinePo bpmDefinePo : waitDelDefs){
					List<BpmInstPo> bpmInstPos = bpmInstRepository.findByDefId(bpmDefinePo.getId());
					if(BeanUtils.isNotEmpty(bpmInstPos)){
						bpmDefineNames.append(bpmDefinePo.getName()).append(",");
					} else {
						List<BpmInstHisPo> instHisList = bpmInstHisRepository.findByDefId(bpmDefinePo.getId());
						if(BeanUtils.isNotEmpty(instHisList)){
							bpmDefineNames.append(bpmDefinePo.getName()).append(",");
						}
					}
				}
				if(bpmDefineNames.length() > 0){
					bpmDefineNames.setLength(bpmDefineNames.length() - 1);
					throw new BaseException("流程[" + bpmDefineNames + "]已存在实例与历史数据，请先清除数据");
				}
			} else {
				//普通用户
				Map<String,Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUser,"manage", true,true);
				// A non-super user always checks the "manage" right type. An empty rights map,
				// empty authIds or empty authRightMap each raise the same no-permission exception.
				if(BeanUtils.isEmpty(actRightMap)){
					throw new BaseException("没有删除操作权限");
				} else {
					String authIds = actRightMap.get("authIds").toString();
					if(StringUtil.isEmpty(authIds)){
						throw new BaseException("没有删除操作权限");
					}
					String[] defIds = authIds.split(",");
					@SuppressWarnings("unchecked")
					Map<String, AuthorizeRightVo> authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
					if(BeanUtils.isEmpty(authorizeRightMap)){
						throw new BaseException("没有删除操作权限");
					}
					// Any name returned by isHaveAuth aborts before the instance checks, so a
					// rights failure is reported ahead of instance data.
					String noAuthName = isHaveAuth(defIds,waitDelDefs,authorizeRightMap);
					if(noAuthName.length() > 0){
						throw new BaseException("对流程定义【"+noAuthName+"】没有删除权限！");
					} else {
						// Repeats the super-user instance and history check, but with a message
						// saying deletion is not allowed rather than asking to clear the data.
						for(BpmDefinePo bpmDefinePo : waitDelDefs){
							List<BpmInstPo> bpmInstPos = bpmInstRepository.findByDefId(bpmDefinePo.getId());
							if(BeanUtils.isNotEmpty(bpmInstPos)){
								bpmDefineNames.append(bpmDefinePo.getName()).append(",");
							} else {
								List<BpmInstHisPo> instHisList = bpmInstHisRepository.findByDefId(bpmDefinePo.getId());
								if(BeanUtils.isNotEmpty(instHisList)){
									bpmDefineNames.append(bpmDefinePo.getName()).append(",");
								}
							}
						}
						if(bpmDefineNames.length() > 0){
							bpmDefineNames.setLength(bpmDefineNames.length() - 1);
							throw new BaseException("流程[" + bpmDefineNames + "]已存在实例与历史数据，不允许删除");
						}
					}
				}
			}
			
		} else {
			throw new BaseException("所选流程定义不存在，请刷新后重新操作!");
		}
		
	}
	
	/**
	 * 判断所选流程定义是否为预定义
	 */
	private String isTestStatus(List<BpmDefinePo> defPos){
		// Despite its name it returns a comma-joined list of names whose testStatus is anything
		// other than "test", including null. An empty string means every definition is in test
		// status.
		StringBuilder defNames = new StringBuilder();
		for(BpmDefinePo bpmDefinePo : defPos){
			if(!"test".equals(bpmDefinePo.getTestStatus())){
				defNames.append(bpmDefinePo.getName());
				defNames.append(",");
			}
		}
		if(defNames.length()>0){
			defNames.setLength(defNames.length()-1);
		}
		return defNames.toString();
	}
	
	/**
	 * 当不是超级用户时，判断所选流程定义是否都有删除权限
	 */
	private String isHaveAuth(String[] authIds, List<BpmDefinePo> defPos,Map<String, AuthorizeRightVo> authMap) {
		// Entries in authIds are wrapped in single quotes, so "'leave','expense'" splits into
		// "'leave'" and "'expense'". A defKey of leave is then found by searching for "'leave'".
		List<String> authIdList = Arrays.asList(authIds);
		StringBuilder defNames = new StringBuilder();
		for (BpmDefinePo defPo : defPos) {
			if (!authIdList.contains("'" + defPo.getDefKey() + "'")) { // 返回的authIds包含单引号
				defNames.append(defPo.getName()).append(",");
			} else {
				// 是否为定义分级,没有管理权限的提示出来
				if (BeanUtils.isEmpty(authMap.get(defPo.getDefKey()))) {
					// Being listed in authIds is not enough: the key also needs an entry in
					// authMap whose management-delete right is "Y", or the name is reported.
					defNames.append(defPo.getName()).append(",");
				} else {
					AuthorizeRightVo authRight = authMap.get(defPo.getDefKey());
					if (!"Y".equals(authRight.getManagementDel())) {
						defNames.append(defPo.getName()).append(",");
					}
				}
			}
		}
		if(defNames.length()>0){
			defNames.setLength(defNames.length()-1);
		}
		return defNames.toString();
	}

	@Override
	public void export(List<String> idList, String realFilePath) {
		// Target directory creation is attempted before writing; each definition is then written
		// to its own file.
		File dir = new File(realFilePath);
		if (!dir.exists() || (dir.exists() && dir.isFile())) {
			dir.mkdirs();
		}
		
		for (String id : idList) {
			// Loads the definition with its XML, then attaches reminders, trigger flows and
			// authorizations before serializing. The auths are looked up by defKey, while the
			// other two use the id.
			BpmDefinePo po = this.getByDefId(id, true);
			List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository.findByDefId(id);
			po.setReminders(reminders);
			// 触发流程定义
			List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefId(id);
			po.setTrigerFlows(trigerFlows);
			// 授权内容
			List<BpmAuthPo> auths = bpmAuthRepository.findByDefKey(po.getDefKey(), true);
			po.setAuths(auths);
			// 获取格式字符串
			String strXml = load(po, DataFormat.XML);
			// 拼装文件名称
			String fileName = new String(po.getDefKey() + "_" + po.getDefId() + "." + DataFormat.XML.value());
			// The file name is defKey_defId plus the XML format's extension, so defKey leave with
			// defId 100 gives leave_100 followed by a dot and DataFormat.XML.value().
			FileUtil.writeFile(realFilePath + File.separator + fileName, strXml);
		}
		
	}

	@Override
	public String load(BpmDefinePo po, DataFormat dataFormat) {
		// Serialization is delegated to the strategy registered for the format. A format with no
		// strategy yields null instead of an exception.
		BpmDefStrategy strategy = BpmDefStrategyFactory.get(dataFormat);
		if (BeanUtils.isEmpty(strategy)) {
			return null;
		}
		return strategy.load(po);
	}

	@Override
	public BpmDefinePo parse(String str, DataFormat dataFormat) {
		// Inverse of load: the format's strategy builds a BpmDefinePo from the string, or null is
		// returned when no strategy exists for the format.
		BpmDefStrategy strategy = BpmDefStrategyFactory.get(dataFormat);
		if (BeanUtils.isEmpty(strategy)) {
			return null;
		}
		return strategy.parse(str);
	}

	@Override
	public List<BpmDefinePo> queryDef( String curUser, boolean isSuper) {

		// Unlike query, the right type here is fixed to "start" and a fresh parameter map is used.
		// Super users pass an empty map, and no rights or guide flags are attached to the rows.
		String isNeedRight = null;
		String rightType = "start";
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (!isSuper) {
			isNeedRight = "yes";
			Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUser, rightType, true,true);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				map.put("actRights", actRights);
			}
			map.put("isNeedRight", isNeedRight);
		}
		List<BpmDefinePo> list = this.findByKey("queryDef", "queryDefIds", map);

		if (BeanUtils.isEmpty(list)) {
			return new PageList<BpmDefinePo>();
		}

		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> operationJudgment(String defId, String defXml) {
		// The result map carries "result" (success or failed), "message" and, on success,
		// "operation": one of pass, Operation-Update, Operation-Del or Operation-Add. A blank
		// defId or defXml, or an unknown old definition, counts as pass.
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			result.put("result", "success");
			if(BeanUtils.isEmpty(defId)){
				result.put("operation", "pass");
				result.put("message", "操作成功");
				return result;
			}
			if (StringUtil.isNotEmpty(defXml)) {
				
				Definitions definition = BpmnXmlUtil.getDefinitionsByXml(defXml);
				com.lc.ibps.bpmn.core.xml.element.Process process = BpmnXmlUtil.getProcess(definition);
				List<JAXBElement<? extends FlowElement>> flowElements = process.getFlowElement();
				Map<String, FlowElement> flowElementMap = BpmnXmlUtil.getFlowElementMap(flowElements);
				
				// 验证流程是否发生改变
				BpmDefinePo oldDef = this.getByDefId(defId, true);
				if(BeanUtils.isEmpty(oldDef)){
					result.put("operation", "pass");
					result.put("message", "操作成功");
					return result;
				}
				
				Definitions oldDefinition = BpmnXmlUtil.getDefinitionsByXml(oldDef.getBpmnXml());
				com.lc.ibps.bpmn.core.xml.element.Process oldProcess = BpmnXmlUtil.getProcess(oldDefinition);
				List<JAXBElement<? extends FlowElement>> oldFlowElements = oldProcess.getFlowElement();
				Map<String, FlowElement> oldFlowElementMap = BpmnXmlUtil.getFlowElementMap(oldFlowElements);
				
				// When the new element ids contain all the old ones and the counts are equal, the
				// two id sets are identical. Only a change in an element's class is then treated
				// as an update.
				if((flowElementMap.keySet().containsAll(oldFlowElementMap.keySet()))
						&&(flowElementMap.size() == oldFlowElementMap.size()) ){
					//相同，匹配流程节点类型;
					for(String flowKey : flowElementMap.keySet()){
						// The first id whose element class differs returns Operation-Update at
						// once; if none differ the edit is classed as pass.
						if(flowElementMap.get(flowKey).getClass().getName().equals(oldFlowElementMap.get(flowKey).getClass().getName())){
							continue;
						}
						result.put("operation", "Operation-Update");
						result.put("message", "操作成功");
						return result;
					}
					result.put("operation", "pass");
					result.put("message", "操作成功");
					return result;
				}else{
					// 不相同，匹配流程节点数量
					
					if(flowElementMap.size() < oldFlowElementMap.size()){
						// With the sets unequal, the element counts decide the result. Old start,
						// task1, end against new start, task1, task2, end gives Operation-Add,
						// while equal counts with a renamed id give Operation-Update.
						result.put("operation", "Operation-Del");
						result.put("message", "操作成功");
						return result;
					}else if(flowElementMap.size() > oldFlowElementMap.size()){
						result.put("operation", "Operation-Add");
						result.put("message", "操作成功");
						return result;
					}else{
						
						result.put("operation", "Operation-Update");
						result.put("message", "操作成功");
						return result;
					}
				}
				
			}else {
				result.put("operation", "pass");
				result.put("message", "操作成功");
				return result;
			}
		}catch(Exception e){
			// Any failure, such as unparsable XML, is logged as a warning and returned as "failed"
			// with the exception under "cause" instead of being thrown.
			result.put("result", "failed");
			result.put("message", "操作失败");
			result.put("cause", e);
			getLogger().warn("操作失败，" + e.getMessage(), e);
			return result;
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public List<BpmDefinePo> findByBoCodes(String... boCodes) {
		// Delegates to the inherited findByKey using the findByBoCodes and findIdsByBoCodes keys,
		// passing the given business-object codes.
		return findByKey("findByBoCodes", "findIdsByBoCodes", b().a("boCodes", boCodes).p());
	}
}
