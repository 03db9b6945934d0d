/*
 * Contract for a query description that the read DAO turns into statement parameters: column
 * conditions, named parameters and a page.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.List;
import java.util.Map;

/**
 * 查询条件：列条件、命名参数、字段逻辑、排序与分页；值只以参数形式进入SQL。
 */
public interface QueryFilter {

	/**
	 * 添加列条件，列名来自代码，值为String、String[]或List。
	 */
	void addFilter(String column, Object value, QueryOP op);

	/**
	 * 添加命名参数。
	 */
	void addParamsFilter(String key, Object value);

	/**
	 * The read DAO passes named parameters to the statement as top-level keys.
	 */
	Map<String, Object> getParams();

	List<Map<String, Object>> getFilters();

	Page getPage();
}
