/*
 * Turns users, user ids and maps of organisation or party data into DefaultBpmIdentity objects. A
 * user becomes type "employee" with only its id set, while a group becomes type "party" with its
 * kind kept in groupType. Each list method skips null entries, returns an immutable empty list for
 * null or empty input, and otherwise calls the matching single-item converter for each entry.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class BpmIdentityConverterImpl implements BpmIdentityConverter {

	public List<BpmIdentity> convertByUserList(List<User> userList) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		if (BeanUtils.isEmpty(userList)) {
			return Collections.emptyList();
		}
		for (User user : userList) {
			if (user == null) {
				continue;
			}
			// Only the id is carried over; a user whose id is null adds a null element, since
			// convertByUserId returns null for it.
			bpmIdentities.add(convertByUserId(user.getUserId()));
		}
		return bpmIdentities;
	}

	@Override
	public BpmIdentity convert(String type, String id) {
		BpmIdentity bpmIdentity = new DefaultBpmIdentity();
		bpmIdentity.setId(id);
		bpmIdentity.setType(type);
		// Example: convert("org", "o1") gives type "party" with groupType "org", while
		// convert("employee", "u1") keeps type "employee" with no group type.
		if(!"employee".equals(type)){
			bpmIdentity.setType("party");
			bpmIdentity.setGroupType(type);
		}
		return bpmIdentity;
	}

	public BpmIdentity convertByUserId(String userId) {
		if(userId == null){
			return null;
		}
		DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity();
		bpmIdentity.setId(userId);
		bpmIdentity.setType("employee");
		return bpmIdentity;
	}



	@Override
	public List<BpmIdentity> convertByUserIdList(List<String> userIdList) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		if (BeanUtils.isEmpty(userIdList)) {
			return Collections.emptyList();
		}
		for (String userId : userIdList) {
			if (userId == null) {
				continue;
			}
			bpmIdentities.add(convertByUserId(userId));
		}
		return bpmIdentities;
	}

	public BpmIdentity convertByOrgMap(Map<String, String> orgMap) {
		if (BeanUtils.isEmpty(orgMap)) {
			return null;
		}
		BpmIdentity bpmIdentity = new DefaultBpmIdentity();
		// Reads the keys orgId, orgName and orgType; a missing key leaves that field null.
		bpmIdentity.setId(orgMap.get("orgId"));
		bpmIdentity.setName(orgMap.get("orgName"));
		bpmIdentity.setType("party");
		bpmIdentity.setGroupType(orgMap.get("orgType"));
		return bpmIdentity;
	}

	public List<BpmIdentity> convertByOrgMapList(List<Map<String, String>> orgMapList) {
		if (BeanUtils.isEmpty(orgMapList)) {
			return Collections.emptyList();
		}
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		for (Map<String, String> group : orgMapList) {
			if (group == null) {
				continue;
			}
			bpmIdentities.add(convertByOrgMap(group));
		}
		return bpmIdentities;
	}

	public BpmIdentity convertByMap(Map<String, String> map) {
		if (BeanUtils.isEmpty(map)) {
			return null;
		}
		BpmIdentity bpmIdentity = new DefaultBpmIdentity();
		// Unlike convertByOrgMap, the type comes straight from the map and is not forced to
		// "party", and the group kind is read from the partyType key.
		bpmIdentity.setId(map.get("id"));
		bpmIdentity.setName(map.get("name"));
		bpmIdentity.setType(map.get("type"));
		bpmIdentity.setGroupType(map.get("partyType"));
		return bpmIdentity;
	}

	public List<BpmIdentity> convertByMapList(List<Map<String, String>> mapList) {
		if (BeanUtils.isEmpty(mapList)) {
			return Collections.emptyList();
		}
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		for (Map<String, String> group : mapList) {
			if (group == null) {
				continue;
			}
			bpmIdentities.add(convertByMap(group));
		}
		return bpmIdentities;
	}
}
