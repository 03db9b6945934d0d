/*
 * Turns JSON arrays of user assignment rules into UserAssignRule objects with json-lib, and
 * prepares a JsonConfig so rule lists nested in other objects become rules too.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;

/**
 * 人员规则的JSON转换。
 */
public class UserAssignRuleParser {

	/**
	 * 登记人员规则的类映射：规则类为根类，规则列表属性（userAssignRules、userRuleList）的元素为UserAssignRule。
	 *
	 * @param config 要设置的配置，已有的类映射保留
	 * @param userRules 要转换的规则；规则类固定，不需按元素登记
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void handJsonConfig(JsonConfig config, List userRules) {
		// Copies any existing class map before adding, so an immutable map already in the config
		// is never written to; keys with the same names are overwritten.
		Map classMap = config.getClassMap() == null ? new HashMap() : new HashMap(config.getClassMap());
		classMap.put("userAssignRules", UserAssignRule.class);
		classMap.put("userRuleList", UserAssignRule.class);
		config.setClassMap(classMap);
		// A root class the caller already set is kept, so other parsers can reuse this for nested
		// rule lists.
		if (config.getRootClass() == null) {
			config.setRootClass(UserAssignRule.class);
		}
	}

	/**
	 * 解析人员规则的JSON数组；空文本得空列表。
	 */
	@SuppressWarnings("unchecked")
	public static List<UserAssignRule> parse(String json) {
		if (StringUtil.isEmpty(json)) {
			return new ArrayList<UserAssignRule>();
		}
		JsonConfig config = new JsonConfig();
		handJsonConfig(config, null);
		// Wraps the result in a new ArrayList so the caller gets a modifiable list; an array of
		// three objects gives three rules.
		return new ArrayList<UserAssignRule>(JSONArray.toCollection(JSONArray.fromObject(json), config));
	}
}
