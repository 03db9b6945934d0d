// Stand-in for the platform's org server: in-memory user lookups over party-users.json.
package com.lc.ibps.org.api.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 用户查询的内存实现：数据来自PartyDirectory。
 */
@Service
public class PartyUserServiceImpl implements IPartyUserService {

	private static final List<String> PARTY_TYPES = Arrays.asList("org", "position", "role", "group");

	@Resource
	private PartyDirectory partyDirectory;

	@Override
	public APIResult<PartyUserPo> get(String id) {
		JSONObject user = partyDirectory.user(id);
		if (user == null) {
			return APIResult.success(null);
		}
		PartyUserPo po = new PartyUserPo();
		po.setId(id);
		po.setFullname(user.getString("name"));
		return APIResult.success(po);
	}

	@Override
	public APIResult<List<DefaultPartyUserPo>> findByParty(String partyId, String partyType) {
		if (!PARTY_TYPES.contains(partyType)) {
			return APIResult.failure("不支持的参与者类型：" + partyType);
		}
		return APIResult.success(toUsers(partyDirectory.usersOf(partyId, partyType)));
	}

	@Override
	public APIResult<List<DefaultPartyUserPo>> findByRoleId(String roleId) {
		return findByParty(roleId, "role");
	}

	@Override
	public APIResult<List<DefaultPartyUserPo>> findByPartyRelation(String alias, String partyType, String relType) {
		JSONObject party = partyDirectory.partyByAlias(alias, partyType);
		if (party == null) {
			return APIResult.success(new ArrayList<DefaultPartyUserPo>());
		}
		return APIResult.success(toUsers(partyDirectory.usersOf(party.getString("id"), relType)));
	}

	private List<DefaultPartyUserPo> toUsers(List<JSONObject> users) {
		List<DefaultPartyUserPo> list = new ArrayList<DefaultPartyUserPo>();
		for (JSONObject user : users) {
			DefaultPartyUserPo po = new DefaultPartyUserPo();
			po.setId(user.getString("id"));
			po.setUserId(user.getString("id"));
			po.setFullname(user.getString("name"));
			list.add(po);
		}
		return list;
	}
}
