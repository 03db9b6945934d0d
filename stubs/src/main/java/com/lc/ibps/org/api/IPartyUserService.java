// Stand-in for the platform's org server: client of its user lookups.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.List;

/**
 * 组织服务的用户查询接口。
 */
public interface IPartyUserService {

	/**
	 * 按ID取用户；不存在时数据为null。
	 */
	APIResult<PartyUserPo> get(String id);

	/**
	 * 属于某参与者（组织org、岗位position、角色role）的用户。
	 */
	APIResult<List<DefaultPartyUserPo>> findByParty(String partyId, String partyType);

	/**
	 * 拥有某角色的用户。
	 */
	APIResult<List<DefaultPartyUserPo>> findByRoleId(String roleId);

	/**
	 * 与别名为alias、类型为partyType的参与者有relType关系的用户，如组织负责人。
	 */
	APIResult<List<DefaultPartyUserPo>> findByPartyRelation(String alias, String partyType, String relType);
}
