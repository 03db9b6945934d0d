// Stand-in for the platform's org server: in-memory employee lookups over party-users.json.
package com.lc.ibps.org.api.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 员工查询的内存实现：数据来自PartyDirectory。
 */
@Service
public class PartyEmployeeServiceImpl implements IPartyEmployeeService {

	@Resource
	private PartyDirectory partyDirectory;

	@Override
	public APIResult<PartyEmployeePo> get(String id) {
		JSONObject user = partyDirectory.user(id);
		if (user == null) {
			return APIResult.success(null);
		}
		PartyEmployeePo po = new PartyEmployeePo();
		po.setId(id);
		po.setName(user.getString("name"));
		po.setEmail(user.optString("email", null));
		po.setMobile(user.optString("mobile", null));
		return APIResult.success(po);
	}
}
