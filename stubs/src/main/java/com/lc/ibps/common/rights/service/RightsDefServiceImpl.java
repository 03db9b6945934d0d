// Stand-in for the platform's rights server, kept in memory (not part of this module).
package com.lc.ibps.common.rights.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IRightsDefService;
import com.lc.ibps.common.rights.builder.RightsDefBuilder;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;
import com.lc.ibps.org.api.impl.PartyDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 内存中的权限服务：所有者按"实体类型:实体ID"存放；type为all的所有者授予所有用户，
 * type为user的授予rightsId对应的用户，type为org、position、role、group的授予该参与者的成员（见PartyDirectory）。
 */
@Service
public class RightsDefServiceImpl implements IRightsDefService {

	@Resource
	private PartyDirectory partyDirectory;

	private final Map<String, List<RightsDefPo>> store = new ConcurrentHashMap<String, List<RightsDefPo>>();

	private static String key(String entityType, String entityId) {
		return entityType + ":" + entityId;
	}

	@Override
	public APIResult<Void> save(String entityType, String entityId, String rightsOwner) {
		try {
			List<RightsDefPo> owners = rightsOwner == null || rightsOwner.trim().isEmpty() ? new ArrayList<RightsDefPo>()
					: RightsDefBuilder.parse(entityType, entityId, rightsOwner);
			store.put(key(entityType, entityId), owners);
			return APIResult.success(null);
		} catch (Exception e) {
			return APIResult.failure("权限所有者格式错误：" + rightsOwner);
		}
	}

	@Override
	public APIResult<List<Object>> buildCrossIds(String entityType, String userId) {
		List<Object> ids = new ArrayList<Object>();
		for (List<RightsDefPo> owners : store.values()) {
			for (RightsDefPo po : owners) {
				if (entityType.equals(po.getEntityType()) && ("all".equals(po.getType())
						|| ("user".equals(po.getType()) && userId != null && userId.equals(po.getRightsId()))
						|| partyDirectory.usersOf(po.getRightsId(), po.getType()).contains(partyDirectory.user(userId)))) {
					ids.add(po.getEntityId());
					break;
				}
			}
		}
		return APIResult.success(ids);
	}

	@Override
	public APIResult<List<RightsDefPo>> findByEntityTypeId(String entityType, String entityId) {
		return APIResult.success(owners(entityType, entityId));
	}

	@Override
	public APIResult<Map<String, List<RightsDefPo>>> trans(String entityType, String[] entityIds) {
		Map<String, List<RightsDefPo>> map = new LinkedHashMap<String, List<RightsDefPo>>();
		for (String entityId : entityIds) {
			map.put(entityId, owners(entityType, entityId));
		}
		return APIResult.success(map);
	}

	private List<RightsDefPo> owners(String entityType, String entityId) {
		List<RightsDefPo> owners = store.get(key(entityType, entityId));
		return owners == null ? new ArrayList<RightsDefPo>() : new ArrayList<RightsDefPo>(owners);
	}
}
