/*
 * Declares lookups for common statement records keyed by String id, filtered by action, user,
 * value, default flag or id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

/**
 *
 * <pre>
 * 描述：常用语句主表 处理接口
 * </pre>
 *
 */
public interface BpmCommonStatmentRepository extends IRepository<String, BpmCommonStatmentPo,BpmCommonStatment>{
	/**
	 * 根据action，userId，value，isDefault查询
	 * @param action
	 */
	public List<BpmCommonStatmentPo> findByParams(String action,String userId,String value,String isDefault);
	
	/**
	 * Takes a QueryFilter instead of separate filter strings, unlike the other list lookups here.
	 */
	public List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter);
	
	/**
	 * Uses the same action, user and default filters as findByParams, but takes id where that
	 * takes value.
	 */
	public List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action,String userId,String id,String isDefault);
	
	/**
	 * Matches on id together with userId and returns one record rather than a list.
	 */
	public BpmCommonStatmentPo getByIdAndUserId(String id,String userId);
	
	/**
	 * Same four filters as findByParams, plus id, which is passed separately from
	 * userId.
	 */
	public List<BpmCommonStatmentPo> findByParamsOutOfMyself(String action,String userId,String value,String isDefault,String id);
	
	public List<BpmCommonStatmentPo> findByActionAndUserId(String action,String userId);
}
