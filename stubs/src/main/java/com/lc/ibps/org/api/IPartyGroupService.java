// Stand-in for the platform's org server: client of its user-group lookups.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;

import java.util.List;

/**
 * 用户组查询接口。
 */
public interface IPartyGroupService {

	/**
	 * 用户所属的用户组。
	 */
	APIResult<List<PartyGroupPo>> findGroupByUserId(String userId);

	/**
	 * 用户组及其成员列表。
	 */
	APIResult<PartyGroupPo> loadCascade(String groupId);
}
