/*
 * Repository contract: reads records of type P by ID, by filter or by named statement, and creates
 * domain objects of type D, either empty or around a given record.
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.query.QueryFilter;

import java.util.List;

/**
 * 仓库接口：读取数据并创建领域对象。
 */
public interface IRepository<PK, P, D> {

	P get(PK id);

	D newInstance();

	D newInstance(P po);

	List<P> query(QueryFilter queryFilter);

	List<P> findAll();

	List<P> findByIds(List<PK> ids);

	/**
	 * 执行ID语句，再逐条加载完整记录。
	 */
	List<P> findByKey(String rowsKey, String idsKey, Object param);
}
