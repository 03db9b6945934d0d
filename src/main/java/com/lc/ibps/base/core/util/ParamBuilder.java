/*
 * Fluent builder for statement parameter maps.
 */
package com.lc.ibps.base.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 语句参数构建器：b().a(key, value).p()。
 */
public class ParamBuilder {

	private final Map<String, Object> params = new HashMap<String, Object>();

	public ParamBuilder a(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public Map<String, Object> p() {
		// Returns the builder's own map, not a copy, so later a() calls also change it.
		return params;
	}
}
