/*
 * Holds a business object's key and its JSON text, and reads nested values by dotted path, parsing
 * the JSON again on every get call.
 */
package com.lc.ibps.base.bo.model;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 业务数据对象：key为业务对象或子表路径（如"bo.sub"），data为JSON数据。
 */
public class DataObjectModel {

	private String key;
	private String data;

	public DataObjectModel(String key, String data) {
		this.key = key;
		this.data = data;
	}

	public String getKey() {
		return key;
	}

	/**
	 * 选择子表路径，供取子表数据时使用。
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public String getData() {
		return data;
	}

	/**
	 * 按路径（以"."分隔）读取字段值，不存在时返回null。
	 */
	public Object get(String path) {
		// For "a.b", {"a":{"b":1}} returns 1, while {"a":2} returns null because 2 is not an
		// object.
		Object value = JSONObject.fromObject(data);
		for (String name : path.split("\\.")) {
			if (!(value instanceof JSONObject) || !((JSONObject) value).containsKey(name)) {
				return null;
			}
			value = ((JSONObject) value).get(name);
		}
		// An explicit JSON null becomes Java null, so a missing path and a null value look the
		// same to callers.
		return value instanceof JSONNull ? null : value;
	}
}
