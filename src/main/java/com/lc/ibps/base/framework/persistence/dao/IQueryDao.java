/*
 * Read operations on one entity type: by ID, by named statement with or without a page, and by a
 * query filter that can carry its own page.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;

import java.util.List;

/**
 * 通用读DAO；语句ID为命名空间加键名。
 */
public interface IQueryDao<PK, P> {

	P get(PK id);

	/**
	 * 单行查询，至多匹配一行。
	 */
	P getByKey(String key, Object param);

	List<P> findByKey(String key, Object param);

	List<P> findByKey(String key, Object param, Page page);

	List<P> queryByQueryFilter(String key, QueryFilter queryFilter);
}
