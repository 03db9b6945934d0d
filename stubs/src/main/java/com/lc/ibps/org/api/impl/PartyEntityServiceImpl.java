// Stand-in for the platform's org server: in-memory party lookups and translation over party-users.json.
package com.lc.ibps.org.api.impl;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.IdKeyVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 参与者查询的内存实现：数据来自PartyDirectory。翻译时用户（employee）保持原样，
 * 组织、岗位、角色、用户组展开为其成员，orgManager展开为该组织的负责人。
 */
@Service
public class PartyEntityServiceImpl implements IPartyEntityService {

	private static final List<String> GROUP_TYPES = Arrays.asList("org", "position", "role", "group", "orgManager");

	@Resource
	private PartyDirectory partyDirectory;

	@Override
	public APIResult<PartyEntityTransResultVo> trans(PartyEntityTransVo transVo) {
		PartyEntityTransResultVo result = new PartyEntityTransResultVo();
		for (PartyEntityTransVo.TransVo vo : transVo.getTrans()) {
			PartyEntityTransResultVo.TransResultVo resultVo = new PartyEntityTransResultVo.TransResultVo();
			Set<String> userIds = new LinkedHashSet<String>();
			for (Map.Entry<String, String> entry : vo.getTransMap().entrySet()) {
				String id = entry.getKey();
				String type = entry.getValue();
				if (vo.getRemoveIds().contains(id)) {
					continue;
				}
				if (PartyType.EMPLOYEE.getValue().equals(type)) {
					userIds.add(id);
				} else if (GROUP_TYPES.contains(type)) {
					for (JSONObject user : partyDirectory.usersOf(id, type)) {
						userIds.add(user.getString("id"));
					}
				} else {
					return APIResult.failure("不支持的参与者类型：" + type);
				}
				PartyEntityPo entity = partyDirectory.entity(id);
				resultVo.getTypeNames().add(entity == null ? id : entity.getName());
			}
			userIds.removeAll(vo.getRemoveIds());
			for (String userId : userIds) {
				JSONObject user = partyDirectory.user(userId);
				resultVo.getIds().add(userId);
				resultVo.getNames().add(user == null ? userId : user.getString("name"));
				resultVo.getEmails().add(user == null ? null : user.optString("email", null));
				resultVo.getMobiles().add(user == null ? null : user.optString("mobile", null));
				resultVo.getWechats().add(user == null ? null : user.optString("wechat", null));
			}
			result.getTransResultVos().put(vo.getId(), resultVo);
		}
		return APIResult.success(result);
	}

	@Override
	public APIResult<PartyEntityPo> getByIdPartyType(String id, String partyType) {
		PartyEntityPo entity = partyDirectory.entity(id);
		if (entity != null && partyType != null && !partyType.equals(entity.getIdentityType())) {
			entity = null;
		}
		return APIResult.success(entity);
	}

	@Override
	public APIResult<List<PartyEntityPo>> findByIds(IdKeyVo idKeyVo) {
		List<PartyEntityPo> list = new ArrayList<PartyEntityPo>();
		for (String id : idKeyVo.getIds()) {
			PartyEntityPo entity = partyDirectory.entity(id);
			if (entity != null) {
				list.add(entity);
			}
		}
		return APIResult.success(list);
	}
}
