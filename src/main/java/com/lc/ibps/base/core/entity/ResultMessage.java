/*
 * Value object for an operation outcome: an int result flag fixed at construction, a message, and
 * a mutable map of extra named values.
 */
package com.lc.ibps.base.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作结果：成功或失败、消息与附带变量。
 */
public class ResultMessage {

	/**
	 * Result codes to compare with getResult(): 1 for success, 0 for failure.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	private final int result;
	private final String message;
	private final Map<String, Object> vars = new HashMap<String, Object>();

	public ResultMessage(int result, String message) {
		this.result = result;
		this.message = message;
	}

	public static ResultMessage getSuccess(String message) {
		return new ResultMessage(SUCCESS, message);
	}

	public static ResultMessage getFail(String message) {
		return new ResultMessage(FAIL, message);
	}

	public void addVariable(String name, Object value) {
		vars.put(name, value);
	}

	/**
	 * Returns null both for an unknown name and for a name stored with a null value.
	 */
	public Object getVariable(String name) {
		return vars.get(name);
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
