// Stand-in for the platform's org server: its org data, held in memory and read from party-users.json.
package com.lc.ibps.org.api.impl;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Component;

/**
 * 组织数据：parties列出组织、岗位、角色、用户组（id、type、name、alias），
 * users列出用户（id、name、email、mobile、wechat），每个用户以参与者类型（org、position、role、group）
 * 或关系类型（orgManager）为键列出相关参与者的ID。
 */
@Component
public class PartyDirectory {

	private static final String DATA_FILE = "/party-users.json";

	private final Map<String, JSONObject> parties = new LinkedHashMap<String, JSONObject>();

	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();

	public PartyDirectory() {
		JSONObject data;
		try (InputStream in = PartyDirectory.class.getResourceAsStream(DATA_FILE)) {
			data = JSONObject.fromObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Object party : data.getJSONArray("parties")) {
			parties.put(((JSONObject) party).getString("id"), (JSONObject) party);
		}
		for (Object user : data.getJSONArray("users")) {
			users.put(((JSONObject) user).getString("id"), (JSONObject) user);
		}
	}

	/**
	 * 用户记录；不存在时为null。
	 */
	public JSONObject user(String id) {
		return users.get(id);
	}

	/**
	 * 组织、岗位、角色或用户组记录；不存在时为null。
	 */
	public JSONObject party(String id) {
		return parties.get(id);
	}

	/**
	 * 类型为type、别名为alias的参与者；不存在时为null。
	 */
	public JSONObject partyByAlias(String alias, String type) {
		for (JSONObject party : parties.values()) {
			if (party.getString("type").equals(type) && party.optString("alias").equals(alias)) {
				return party;
			}
		}
		return null;
	}

	/**
	 * 在key（参与者类型或关系类型）下列有partyId的用户。
	 */
	public List<JSONObject> usersOf(String partyId, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject user : users.values()) {
			JSONArray ids = user.optJSONArray(key);
			if (ids != null && ids.contains(partyId)) {
				list.add(user);
			}
		}
		return list;
	}

	/**
	 * 用户在key（参与者类型或关系类型）下列出的参与者。
	 */
	public List<JSONObject> partiesOf(String userId, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject user = users.get(userId);
		JSONArray ids = user == null ? null : user.optJSONArray(key);
		if (ids != null) {
			for (Object id : ids) {
				if (parties.containsKey(id)) {
					list.add(parties.get(id));
				}
			}
		}
		return list;
	}

	/**
	 * 用户或参与者的视图；用户的类型为employee。不存在时为null。
	 */
	public PartyEntityPo entity(String id) {
		JSONObject user = users.get(id);
		if (user != null) {
			return entity(user, PartyType.EMPLOYEE.getValue());
		}
		JSONObject party = parties.get(id);
		return party == null ? null : entity(party, party.getString("type"));
	}

	private PartyEntityPo entity(JSONObject json, String type) {
		PartyEntityPo po = new PartyEntityPo();
		po.setId(json.getString("id"));
		po.setName(json.getString("name"));
		po.setAlias(json.optString("alias", null));
		po.setIdentityType(type);
		return po;
	}
}
