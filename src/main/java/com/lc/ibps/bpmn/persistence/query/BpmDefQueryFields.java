/*
 * Collects query conditions for process definitions, one per call, in call order.
 */
package com.lc.ibps.bpmn.persistence.query;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：流程定义查询条件列表（交给DefaultFieldLogic.setWhereClauses）
 * </pre>
 */
public class BpmDefQueryFields {

	private final List<Object> queryFields = new ArrayList<Object>();

	/**
	 * 添加条件：列名（如DEF_KEY_）、值和比较操作符。
	 */
	public void addQueryField(String column, Object value, QueryOP op) {
		// Appends whatever DefaultQueryFilter.clause builds; conditions are never merged, so one
		// column can appear more than once.
		queryFields.add(DefaultQueryFilter.clause(column, value, op));
	}

	public List<Object> getQueryFields() {
		return queryFields;
	}
}
