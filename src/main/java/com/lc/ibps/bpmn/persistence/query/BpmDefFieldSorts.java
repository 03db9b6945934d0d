/*
 * Collects sort instructions for process definition queries, keeping them in the order they are
 * added.
 */
package com.lc.ibps.bpmn.persistence.query;

import com.lc.ibps.api.base.query.Direction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 描述：流程定义排序列表（交给DefaultQueryFilter.setFieldSortList）
 * </pre>
 */
public class BpmDefFieldSorts {

	private final List<Object> fieldSorts = new ArrayList<Object>();

	/**
	 * 添加排序：列名（如VERSION_）和方向。
	 */
	public void addFieldSort(String column, Direction direction) {
		// Each entry is a map with keys "column" and "direction"; adding the same column twice
		// keeps both entries.
		Map<String, Object> sort = new HashMap<String, Object>();
		sort.put("column", column);
		sort.put("direction", direction);
		fieldSorts.add(sort);
	}

	public List<Object> getFieldSorts() {
		return fieldSorts;
	}
}
