// Stand-in for the platform's org server: in-memory user-group lookups over party-users.json.
package com.lc.ibps.org.api.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 用户组查询的内存实现：数据来自PartyDirectory，返回的用户组都带成员列表。
 */
@Service
public class PartyGroupServiceImpl implements IPartyGroupService {

	private static final String GROUP = "group";

	@Resource
	private PartyDirectory partyDirectory;

	@Override
	public APIResult<List<PartyGroupPo>> findGroupByUserId(String userId) {
		List<PartyGroupPo> list = new ArrayList<PartyGroupPo>();
		for (JSONObject group : partyDirectory.partiesOf(userId, GROUP)) {
			list.add(toGroup(group));
		}
		return APIResult.success(list);
	}

	@Override
	public APIResult<PartyGroupPo> loadCascade(String groupId) {
		JSONObject group = partyDirectory.party(groupId);
		if (group == null || !GROUP.equals(group.getString("type"))) {
			return APIResult.failure("用户组不存在：" + groupId);
		}
		return APIResult.success(toGroup(group));
	}

	private PartyGroupPo toGroup(JSONObject group) {
		PartyGroupPo po = new PartyGroupPo();
		po.setId(group.getString("id"));
		po.setName(group.getString("name"));
		for (JSONObject user : partyDirectory.usersOf(po.getId(), GROUP)) {
			PartyUserGroupPo member = new PartyUserGroupPo();
			member.setGroupId(po.getId());
			member.setUserId(user.getString("id"));
			po.getPartyUserGroupPoList().add(member);
		}
		return po;
	}
}
