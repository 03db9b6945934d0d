/*
 * Connectives, AND or OR, that join the clauses of one field-logic group.
 */
package com.lc.ibps.api.base.query;

/**
 * 字段条件组之间的关系。
 */
public enum FieldRelation {
	AND, OR
}
