/*
 * Comparison operators; op() yields the SQL symbol, so IN gives "in".
 */
package com.lc.ibps.api.base.query;

/**
 * 查询条件的比较操作符。
 */
public enum QueryOP {
	EQUAL("="), NOT_EQUAL("<>"), IN("in");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}
}
