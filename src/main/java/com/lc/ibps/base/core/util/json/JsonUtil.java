/*
 * JSON helpers built on json-lib: serialize an object, bind JSON to a bean or a list of beans, and
 * test whether text parses as an object or an array.
 */
package com.lc.ibps.base.core.util.json;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * 基于json-lib的JSON工具。
 */
public class JsonUtil {

	public static String getJSONString(Object o) {
		return JSONSerializer.toJSON(o).toString();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getDTO(String json, Class<T> clazz) {
		// json-lib binds the matching properties onto a new instance of clazz.
		return (T) JSONObject.toBean(JSONObject.fromObject(json), clazz);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		JSONArray array = JSONArray.fromObject(json);
		for (int i = 0; i < array.size(); i++) {
			// Each element must be a JSON object, because getJSONObject fails on other element
			// types.
			list.add((T) JSONObject.toBean(array.getJSONObject(i), clazz));
		}
		return list;
	}

	public static boolean isJson(String s) {
		try {
			// Any exception during parsing means the text is not a JSON object; the parsed value
			// is discarded.
			JSONObject.fromObject(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isJsonArray(String s) {
		try {
			JSONArray.fromObject(s);
			// Both conditions must hold: parsing succeeds and the trimmed text starts with '['.
			return s != null && s.trim().startsWith("[");
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isEmpty(JSONArray array) {
		return array == null || array.isEmpty();
	}
}
