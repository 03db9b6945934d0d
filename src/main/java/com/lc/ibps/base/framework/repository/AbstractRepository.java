/*
 * Repository base class that loads full records in two steps. A statement first returns rows
 * carrying only IDs, then each ID is loaded through get, which runs the query DAO's get and the
 * getInternal hook. findByIds collects the results and passes the list to the buildInternalList
 * hook, so both hooks run on every path that goes through transferPoList.
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.ParamBuilder;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.springframework.beans.PropertyAccessorFactory;

/**
 * 仓库基类：ID语句只返回ID，再逐条通过get加载完整记录。
 */
public abstract class AbstractRepository<PK, P, D> implements IRepository<PK, P, D> {

	/**
	 * Created with the runtime subclass, so log lines show the concrete repository.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	protected abstract IQueryDao<PK, P> getQueryDao();

	public String getInternalCacheName() {
		return null;
	}

	public String getInternalType() {
		return getClass().getSimpleName();
	}

	/**
	 * 单条加载后的处理。
	 */
	public void getInternal(P po) {
	}

	/**
	 * 列表加载后的处理。
	 */
	protected void buildInternalList(List<P> list) {
	}

	@Override
	public P get(PK id) {
		P po = getQueryDao().get(id);
		if (po != null) {
			// The hook runs only for records that were found.
			getInternal(po);
		}
		return po;
	}

	public List<P> findByKey(String rowsKey, String idsKey, Object param) {
		return transferPoList(getQueryDao().findByKey(idsKey, param));
	}

	public List<P> queryByKey(String rowsKey, String idsKey, QueryFilter queryFilter) {
		return transferPoList(getQueryDao().queryByQueryFilter(idsKey, queryFilter));
	}

	@Override
	public List<P> query(QueryFilter queryFilter) {
		// Filtering and any page apply to the "queryIds" statement, so only that page's IDs are
		// then loaded one by one.
		return queryByKey("query", "queryIds", queryFilter);
	}

	@Override
	public List<P> findAll() {
		return query(new DefaultQueryFilter());
	}

	@Override
	public List<P> findByIds(List<PK> ids) {
		List<P> list = new ArrayList<P>();
		for (PK id : ids) {
			P po = getListItem(id);
			// IDs whose get returns null are dropped, so the list can be shorter than ids; the
			// order of ids is kept.
			if (po != null) {
				list.add(po);
			}
		}
		buildInternalList(list);
		return list;
	}

	/**
	 * 列表中一条记录的加载，默认为get。
	 */
	protected P getListItem(PK id) {
		return get(id);
	}

	/**
	 * 只带ID的记录转为完整记录。
	 */
	@SuppressWarnings("unchecked")
	protected List<P> transferPoList(List<P> idRows) {
		List<PK> ids = new ArrayList<PK>();
		for (P row : idRows) {
			// Null rows are skipped, and every other row must expose an id property.
			if (row != null) {
				ids.add((PK) PropertyAccessorFactory.forBeanPropertyAccess(row).getPropertyValue("id"));
			}
		}
		return findByIds(ids);
	}

	protected Logger getLogger() {
		return logger;
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}
}
