package com.lc.ibps.bpmn.persistence.query;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：流程定义查询条件列表（交给DefaultFieldLogic.setWhereClauses）
 * </pre>
 */
public class BpmDefQueryFields {

	private final List<Object> queryFields = new ArrayList<Object>();

	public List<Object> getQueryFields() {
		return queryFields;
	}
}
