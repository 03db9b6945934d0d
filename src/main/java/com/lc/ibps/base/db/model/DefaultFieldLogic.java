/*
 * One group of where-clauses joined by a single AND or OR relation; the clause list starts empty.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.FieldRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组按同一关系连接的查询子句。
 */
public class DefaultFieldLogic {

	private FieldRelation fieldRelation;
	private List<?> whereClauses = new ArrayList<Object>();

	public DefaultFieldLogic(FieldRelation fieldRelation) {
		this.fieldRelation = fieldRelation;
	}

	public FieldRelation getFieldRelation() {
		return fieldRelation;
	}

	/**
	 * Returns the live list, which setWhereClauses replaces. The element type is left open, for
	 * example maps from DefaultQueryFilter.clause.
	 */
	public List<?> getWhereClauses() {
		return whereClauses;
	}

	public void setWhereClauses(List<?> whereClauses) {
		this.whereClauses = whereClauses;
	}
}
