// Stand-in for the platform's org server: client of its org lookups.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.List;

/**
 * 组织查询接口。
 */
public interface IPartyOrgService {

	/**
	 * 与用户有relType关系的组织，如用户负责的组织。
	 */
	APIResult<List<PartyEntityPo>> findByUserIdRelation(String userId, String relType);
}
