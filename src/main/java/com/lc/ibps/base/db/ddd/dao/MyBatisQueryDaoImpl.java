/*
 * Base class for read DAOs that resolves statement IDs in the subclass's namespace and runs them
 * through the injected SqlSessionTemplate. Filter-based queries first flatten a QueryFilter into
 * one parameter map with toParams, then pass its Page to MyBatis as RowBounds.
 */
package com.lc.ibps.base.db.ddd.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.ParamBuilder;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionTemplate;

/**
 * 基于SqlSessionTemplate的通用读DAO；语句ID为getNamespace()加"."加键名。
 * QueryFilter以Map交给语句：命名参数原样放入，列条件放在"filters"下，字段逻辑放在"fieldLogic"下，排序放在"fieldSorts"下。
 */
public abstract class MyBatisQueryDaoImpl<PK, P> implements IQueryDao<PK, P> {

	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;

	public abstract String getNamespace();

	protected String id(String key) {
		return getNamespace() + "." + key;
	}

	@Override
	public P get(PK id) {
		// selectOne throws if more than one row matches and returns null when none does.
		return sqlSessionTemplate.selectOne(id("get"), id);
	}

	@Override
	public P getByKey(String key, Object param) {
		return sqlSessionTemplate.selectOne(id(key), param);
	}

	@Override
	public List<P> findByKey(String key, Object param) {
		return sqlSessionTemplate.selectList(id(key), param);
	}

	@Override
	public List<P> findByKey(String key, Object param, Page page) {
		return sqlSessionTemplate.selectList(id(key), param, rowBounds(page));
	}

	@SuppressWarnings("rawtypes")
	public List findList(String key, Object param) {
		return sqlSessionTemplate.selectList(id(key), param);
	}

	@SuppressWarnings("rawtypes")
	public List findListByQueryFilter(String key, QueryFilter queryFilter) {
		return sqlSessionTemplate.selectList(id(key), toParams(queryFilter), rowBounds(queryFilter.getPage()));
	}

	@Override
	public List<P> queryByQueryFilter(String key, QueryFilter queryFilter) {
		return sqlSessionTemplate.selectList(id(key), toParams(queryFilter), rowBounds(queryFilter.getPage()));
	}

	protected Map<String, Object> toParams(QueryFilter queryFilter) {
		// Copying the named parameters leaves the filter's own map untouched. The fixed keys put
		// afterwards override a named parameter of the same name, so a named "filters" is
		// replaced.
		Map<String, Object> params = new HashMap<String, Object>(queryFilter.getParams());
		params.put("filters", queryFilter.getFilters());
		// Only DefaultQueryFilter carries field logic and sorts; other implementations supply just
		// filters and their named parameters.
		if (queryFilter instanceof DefaultQueryFilter) {
			params.put("fieldLogic", ((DefaultQueryFilter) queryFilter).getFieldLogic());
			params.put("fieldSorts", ((DefaultQueryFilter) queryFilter).getFieldSortList());
		}
		return params;
	}

	protected RowBounds rowBounds(Page page) {
		// No page means RowBounds.DEFAULT, which returns all rows; Page(2, 10) becomes offset 10
		// with limit 10.
		return page == null ? RowBounds.DEFAULT : new RowBounds(page.getOffset(), page.getLimit());
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}
}
