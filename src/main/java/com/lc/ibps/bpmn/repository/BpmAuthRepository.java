/*
 * Declares user authorization record lookups for BpmAuthPo, keyed by String id, on top of the
 * generic repository contract.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAuth;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.util.List;
import java.util.Map;

/**
 *
 * <pre>
 * 描述：用户授权菜单定义表 处理接口
 * </pre>
 *
 */
public interface BpmAuthRepository extends IRepository<String, BpmAuthPo, BpmAuth> {

	/**
	 * Takes two boolean flags beside the user and auth type, and returns a String-keyed map rather
	 * than a typed entity.
	 */
	Map<String, Object> getActRightByUserId(String userId, String authType, boolean isRight, boolean isMyDef);
    
	/**
	 * Callers must give needAuthDef explicitly on every lookup.
	 */
	List<BpmAuthPo> findByDefKey(String defKey, boolean needAuthDef);
	
	String toRightsOwnerJson(List<RightsDefPo> rightsDefs);
}
