// Stand-in for the client of the platform's rights server (not part of this module).
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.util.List;
import java.util.Map;

/**
 * 权限服务：按实体类型和实体ID保存权限所有者并提供查询。
 */
public interface IRightsDefService {

	/**
	 * 保存实体的权限所有者（RightsDefBuilder格式的JSON），替换原有的。
	 */
	APIResult<Void> save(String entityType, String entityId, String rightsOwner);

	/**
	 * 用户可见的实体ID。
	 */
	APIResult<List<Object>> buildCrossIds(String entityType, String userId);

	/**
	 * 实体的权限所有者。
	 */
	APIResult<List<RightsDefPo>> findByEntityTypeId(String entityType, String entityId);

	/**
	 * 批量取实体的权限所有者，键为实体ID。
	 */
	APIResult<Map<String, List<RightsDefPo>>> trans(String entityType, String[] entityIds);
}
