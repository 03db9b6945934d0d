// Stand-in for a type of the platform's rights server (not part of this module).
package com.lc.ibps.common.rights.builder;

import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 权限所有者与JSON的互转，格式：[{"type":"user","id":"1","name":"张三"},…]。
 */
public class RightsDefBuilder {

	public static String build(List<RightsDefPo> rightsDefs) {
		JSONArray array = new JSONArray();
		for (RightsDefPo po : rightsDefs) {
			JSONObject json = new JSONObject();
			json.put("type", po.getType());
			json.put("id", po.getRightsId());
			json.put("name", po.getRightsName());
			array.add(json);
		}
		return array.toString();
	}

	/**
	 * 解析build生成的JSON。
	 */
	public static List<RightsDefPo> parse(String entityType, String entityId, String rightsOwner) {
		List<RightsDefPo> list = new ArrayList<RightsDefPo>();
		JSONArray array = JSONArray.fromObject(rightsOwner);
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.getJSONObject(i);
			RightsDefPo po = new RightsDefPo();
			po.setEntityType(entityType);
			po.setEntityId(entityId);
			po.setType(json.optString("type"));
			po.setRightsId(json.optString("id", null));
			po.setRightsName(json.optString("name", null));
			list.add(po);
		}
		return list;
	}
}
