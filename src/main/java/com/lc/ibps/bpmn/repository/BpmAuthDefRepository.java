package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAuthDef;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import java.util.List;

/**
 *
 * <pre>
 * 描述：查询栏授权定义表 处理接口
 * </pre>
 *
 */
public interface BpmAuthDefRepository extends IRepository<String, BpmAuthDefPo, BpmAuthDef> {

	/**
	 * 根据授权ID获取查询条件列表
	 * @param authId
	 * @return
	 */
	public List<BpmAuthDefPo> findByAuthId(String authId);

    /**
     *
     * 根据权限ID和编码获取查询条件列表
     * @param userId		用户ID
     * @param authType		权限类型
     * @return
     */
    public List<BpmAuthDefPo> findByUserIdFilter(String userId, String authType);

    /**
     * Narrows the findByAuthId lookup with a process definition key as well as the auth ID.
     */
    public List<BpmAuthDefPo> findByAuthIdDefKey(String authId, String defKey);
    
	/**
	 * Takes only the definition key, with no auth ID, unlike the other finders here.
	 */
	public List<BpmAuthDefPo> findByDefKey(String defKey);
}
