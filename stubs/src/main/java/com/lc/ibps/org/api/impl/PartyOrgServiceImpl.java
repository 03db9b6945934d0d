// Stand-in for the platform's org server: in-memory org lookups over party-users.json.
package com.lc.ibps.org.api.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyOrgService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 组织查询的内存实现：数据来自PartyDirectory。
 */
@Service
public class PartyOrgServiceImpl implements IPartyOrgService {

	@Resource
	private PartyDirectory partyDirectory;

	@Override
	public APIResult<List<PartyEntityPo>> findByUserIdRelation(String userId, String relType) {
		List<PartyEntityPo> list = new ArrayList<PartyEntityPo>();
		for (JSONObject org : partyDirectory.partiesOf(userId, relType)) {
			list.add(partyDirectory.entity(org.getString("id")));
		}
		return APIResult.success(list);
	}
}
