package com.lc.ibps.bpmn.persistence.query;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：流程定义排序列表（交给DefaultQueryFilter.setFieldSortList）
 * </pre>
 */
public class BpmDefFieldSorts {

	private final List<Object> fieldSorts = new ArrayList<Object>();

	public List<Object> getFieldSorts() {
		return fieldSorts;
	}
}
