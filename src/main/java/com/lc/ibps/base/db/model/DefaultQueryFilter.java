/*
 * Mutable default query filter. Column conditions accumulate as maps built by clause, named
 * parameters go into a map, and field logic, a sort list and a page can be added.
 * MyBatisQueryDaoImpl.toParams reads all of these into the statement parameters, and a null page
 * means no paging.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QueryFilter的默认实现：列条件、字段逻辑的子句以{column, op, value}，排序以{column, direction}交给映射语句，值一律走#{}参数。
 */
public class DefaultQueryFilter implements QueryFilter {

	private final List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();
	private final Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * These three fields stay null until set; in that case toParams puts null under fieldLogic and
	 * fieldSorts.
	 */
	private DefaultFieldLogic fieldLogic;
	private List<?> fieldSortList;
	private Page page;

	@Override
	public void addFilter(String column, Object value, QueryOP op) {
		filters.add(clause(column, value, op));
	}

	/**
	 * 列条件{column, op, value}，列条件与字段逻辑的子句共用。
	 */
	public static Map<String, Object> clause(String column, Object value, QueryOP op) {
		Map<String, Object> clause = new HashMap<String, Object>();
		clause.put("column", column);
		clause.put("op", op.op());
		// Object arrays become Lists so a mapper foreach can iterate them. For example, column
		// "ID_" with value new String[]{"1","2"} and op IN gives {column: "ID_", op: "in", value:
		// ["1","2"]}.
		clause.put("value", value instanceof Object[] ? Arrays.asList((Object[]) value) : value);
		return clause;
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		// A repeated key replaces the earlier value.
		params.put(key, value);
	}

	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public List<Map<String, Object>> getFilters() {
		// Returns the live list, so a caller's changes are seen by later queries.
		return filters;
	}

	@Override
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public DefaultFieldLogic getFieldLogic() {
		return fieldLogic;
	}

	public void setFieldLogic(DefaultFieldLogic fieldLogic) {
		this.fieldLogic = fieldLogic;
	}

	public List<?> getFieldSortList() {
		return fieldSortList;
	}

	public void setFieldSortList(List<?> fieldSortList) {
		this.fieldSortList = fieldSortList;
	}
}
