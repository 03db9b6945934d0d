/*
 * Repository for process authorization records. It wraps each record in a BpmAuth bean and fills
 * in its rights owners from the rights service and its per-definition rights from
 * BpmAuthDefRepository. The list and single-record hooks also render both as JSON strings, while
 * findByDefKey attaches the lists only. getActRightByUserId merges definitions the user created
 * with definitions granted through auth-def rows into a quoted key string and a key-to-rights map.
 * Any unsuccessful rights-service result is rethrown as BaseException.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAuth;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IRightsDefService;
import com.lc.ibps.common.rights.builder.RightsDefBuilder;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmAuthRepositoryImpl extends AbstractRepository<String, BpmAuthPo, BpmAuth> implements BpmAuthRepository {

	@Resource
	private BpmAuthQueryDao bpmAuthQueryDao;
	@Resource
	private BpmAuthDefRepository bpmAuthDefRepository;
	@Autowired
	private IRightsDefService rightsDefService;
	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;
	
	@Override
	public BpmAuth newInstance() {
		final BpmAuthPo po = new BpmAuthPo();
		// The domain object comes from the application context rather than a constructor, then
		// gets an empty po as its data.
		final BpmAuth bpmAuth = AppUtil.getBean(BpmAuth.class);
		bpmAuth.setData(po);
		return bpmAuth;
	}
	
	@Override
	public BpmAuth newInstance(final BpmAuthPo po) {
		final BpmAuth bpmAuth = AppUtil.getBean(BpmAuth.class);
		bpmAuth.setData(po);
		return bpmAuth;
	}
	
	@Override
	protected IQueryDao<String, BpmAuthPo> getQueryDao() {
		return bpmAuthQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// This cache name differs from the "ibps.bpm.def" used by the other repositories in this
		// package.
		return "ibps.bpm.auth";
	}
	
	@Override
	protected void buildInternalList(List<BpmAuthPo> list) {
		// Collecting every id first lets rights owners for the whole list be translated in a
		// single service call instead of one per record.
		List<String> idList = new ArrayList<String>();
		for (BpmAuthPo po : list) {
			idList.add(po.getId());
		}
		// 批量转换权限为字符串。
		APIResult<Map<String, List<RightsDefPo>>> rightsDefResult = rightsDefService.trans(RightsKey.BPM_AUTH.getKey(), idList.toArray(new String[idList.size()]));
		Map<String, List<RightsDefPo>> result = null;
		if (rightsDefResult.isSuccess()) {
			result = rightsDefResult.getData();
		} else {
			throw new BaseException(rightsDefResult.getCause());
		}
		List<RightsDefPo> rightsOwnerList = null;
		for (BpmAuthPo auth : list) {
			// The map may have no entry for an id; toRightsOwnerJson then turns the null into "".
			rightsOwnerList = result.get(auth.getId());
			auth.setRightsOwnerList(rightsOwnerList);
			String rightsOwner = toRightsOwnerJson(rightsOwnerList);
			auth.setRightsOwner(rightsOwner);
			
			// Auth-def rows are still fetched with one query per record.
			List<BpmAuthDefPo> rightsDefList = bpmAuthDefRepository.findByAuthId(auth.getId());
			auth.setRightsDefList(rightsDefList);
			String rightsDef = toRightsDefJson(rightsDefList);
			auth.setRightsDef(rightsDef);
		}
	}
	
	@Override
	public void getInternal(BpmAuthPo p) {
		// The po is filled in place, so the returned reference is not needed.
		getAuthWithRightsByMe(p, true);
	}
	
	/**
	 * 为授权加载权限所有者和权限定义，需要时同时生成对应的JSON。
	 */
	private BpmAuthPo getAuthWithRightsByMe(BpmAuthPo auth, boolean isNeedjson) {
		// An empty auth returns null before any service call is made.
		if (BeanUtils.isEmpty(auth)) {
			return null;
		}
		String id = auth.getId();
		List<RightsDefPo> rightsOwnerList = null;
		APIResult<List<RightsDefPo>> rightsDefResult = rightsDefService.findByEntityTypeId(RightsKey.BPM_AUTH.getKey(), id);
		// The owner and def lists are set only on success; on failure the exception leaves the
		// auth untouched.
		if (rightsDefResult.isSuccess()) {
			rightsOwnerList = rightsDefResult.getData();
			auth.setRightsOwnerList(rightsOwnerList);
			
			List<BpmAuthDefPo> rightsDefList = bpmAuthDefRepository.findByAuthId(id);
			auth.setRightsDefList(rightsDefList);
			// With isNeedjson false, rightsOwner and rightsDef keep whatever values they already
			// had.
			if(isNeedjson){
				String rightsOwner = toRightsOwnerJson(rightsOwnerList);
				auth.setRightsOwner(rightsOwner);
				
				String rightsDef = toRightsDefJson(rightsDefList);
				auth.setRightsDef(rightsDef);
			}
			
			return auth;
		} else {
			throw new BaseException(rightsDefResult.getCause());
		}
	}

	@Override
	public String toRightsOwnerJson(List<RightsDefPo> rightsOwnerList) {
		// Returns "" both for a null or empty list and when RightsDefBuilder throws, so callers
		// cannot tell a build failure from having no owners.
		String rightsOwner = "";
		try {
			if(BeanUtils.isNotEmpty(rightsOwnerList)){
				rightsOwner = RightsDefBuilder.build(rightsOwnerList);
			}
		} catch (Exception e) {
			rightsOwner = "";
		}
		return rightsOwner;
	}
	
	private String toRightsDefJson(List<BpmAuthDefPo> rightsDefList) {
		// Same contract as toRightsOwnerJson: "" for an empty list or a serialization failure.
		String rightsDef = "";
		try {
			if(BeanUtils.isNotEmpty(rightsDefList)){
				rightsDef = JsonUtil.getJSONString(rightsDefList);
			}
		} catch (Exception e) {
			rightsDef = "";
		}
		return rightsDef;
	}

	@Override
	public Map<String, Object> getActRightByUserId(String userId, String authType, boolean isRight,boolean isMyDef) {
		return getActRightByUserMap(userId, authType, isRight,isMyDef);
	}
	
	private Map<String, Object> getActRightByUserMap(String userId, String authType, boolean isRight,boolean isMyDef) {
		// The result holds "authIds", a comma-separated list of single-quoted definition keys, and
		// "authRightMap", which maps each key to its AuthorizeRightVo.
		Map<String,Object> mapRight = new HashMap<String,Object>();
		String authIds = "";
		Map<String, AuthorizeRightVo> authRightMap = new HashMap<String, AuthorizeRightVo>();
		Map<String, AuthorizeRightVo> myRightMap = new HashMap<String, AuthorizeRightVo>();
		
		if(isMyDef){
			List<BpmDefinePo> myList = bpmDefineRepository.findByCreatorId(userId);
			if(BeanUtils.isNotEmpty(myList)){
				if(isRight){
					// One AuthorizeRightVo, marked "Y" for authType, is shared by every key the
					// user created, so changing it through one key changes it for all.
					AuthorizeRightVo authorizeRight = new AuthorizeRightVo();
					authorizeRight.setRightByAuthorizeType("Y", authType.toString());
					for (BpmDefinePo defaultBpmDefinition : myList) {
							String myDefKey = defaultBpmDefinition.getDefKey();
							authRightMap.put(myDefKey, authorizeRight);
							// myRightMap marks these keys so the granted-rights loop below skips
							// them.
							myRightMap.put(myDefKey, authorizeRight);
							authIds += "'"+myDefKey+"',";
					}
				}else{
					for (BpmDefinePo defaultBpmDefinition : myList) {
						authIds += "'"+defaultBpmDefinition.getDefKey()+"',";
					}
				}
			}
		}
		
		List<BpmAuthDefPo> list = bpmAuthDefRepository.findByUserIdFilter(userId,authType);
			if(BeanUtils.isNotEmpty(list)){
				if(isRight){
					for (BpmAuthDefPo bpmAuthDef : list) {
						String defKey = bpmAuthDef.getDefKey();
						// Keys the user created keep their full rights and are not appended to
						// authIds a second time.
						if(myRightMap.get(defKey)!=null)continue;
						authIds += "'"+defKey+"',";
						String rightContent = bpmAuthDef.getRights();
						AuthorizeRightVo authorizeRight = authRightMap.get(defKey);
						// A non-null entry here can only come from an earlier row in this loop, so
						// rights from later rows with the same key are merged in through
						// setRightByNeed.
						if(authorizeRight!=null){
							authorizeRight.setRightByNeed("Y", rightContent,authType);
						}else{
							authorizeRight = new AuthorizeRightVo();
							authorizeRight.setAuthType(authType);
							authorizeRight.setDefKey(defKey);
							authorizeRight.setRightContent(rightContent);
						}
						authRightMap.put(defKey, authorizeRight);
					}
				}else{
					// Without isRight only keys are collected, and authRightMap stays empty unless
					// it was filled above.
					for (BpmAuthDefPo bpmAuthDef : list) {
						authIds += "'"+bpmAuthDef.getDefKey()+"',";
					}
				}
			}
			// Drops the trailing comma, so "'a','b'," becomes "'a','b'"; an empty string stays "".
			if(StringUtil.isNotEmpty(authIds))authIds = authIds.substring(0, authIds.length() - 1);
			mapRight.put("authIds", authIds);
			mapRight.put("authRightMap", authRightMap);
			return mapRight;
	}

	@Override
	public List<BpmAuthPo> findByDefKey(String defKey, boolean needAuthDef) {
		List<BpmAuthPo> auths = super.findByKey("findByDefKey", "findIdsByDefKey", defKey);
		// The lists are attached without their JSON forms; the auth defs are limited to this
		// defKey and cost two lookups per record.
		if(needAuthDef && BeanUtils.isNotEmpty(auths)){
			List<BpmAuthDefPo> authdefs = null;
			List<RightsDefPo> rightsOwnerList = null;
			APIResult<List<RightsDefPo>> rightsDefResult = null;
			for(BpmAuthPo po : auths){
				authdefs = bpmAuthDefRepository.findByAuthIdDefKey(po.getId(), defKey);
				po.setRightsDefList(authdefs);
				
				rightsDefResult = rightsDefService.findByEntityTypeId(RightsKey.BPM_AUTH.getKey(), po.getId());
				if (rightsDefResult.isSuccess()) {
					rightsOwnerList = rightsDefResult.getData();
					po.setRightsOwnerList(rightsOwnerList);
				} else {
					// Records handled before the failure have already been modified.
					throw new BaseException(rightsDefResult.getCause());
				}
			}
		}
		return auths;
	}

}
