/*
 * Write operations on one entity type; the key-based variants run a named statement with any
 * parameter.
 */
package com.lc.ibps.base.framework.persistence.dao;

/**
 * 通用写DAO。
 */
public interface IDao<PK, P> {

	void create(P po);

	void update(P po);

	void delete(PK id);

	void updateByKey(String key, Object param);

	void deleteByKey(String key, Object param);
}
