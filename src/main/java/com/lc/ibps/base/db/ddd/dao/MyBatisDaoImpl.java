/*
 * Base class for write DAOs. Subclasses supply only the mapper namespace, and each operation runs
 * the statement of that name through the injected SqlSessionTemplate; for example, namespace
 * "x.Dao" with create runs "x.Dao.create".
 */
package com.lc.ibps.base.db.ddd.dao;

import com.lc.ibps.base.core.util.ParamBuilder;
import com.lc.ibps.base.framework.persistence.dao.IDao;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;

/**
 * 基于SqlSessionTemplate的通用写DAO；语句ID为getNamespace()加"."加键名。
 */
public abstract class MyBatisDaoImpl<PK, P> implements IDao<PK, P> {

	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;

	public abstract String getNamespace();

	protected String id(String key) {
		return getNamespace() + "." + key;
	}

	@Override
	public void create(P po) {
		sqlSessionTemplate.insert(id("create"), po);
	}

	@Override
	public void update(P po) {
		sqlSessionTemplate.update(id("update"), po);
	}

	@Override
	public void delete(PK id) {
		sqlSessionTemplate.delete(id("delete"), id);
	}

	@Override
	public void updateByKey(String key, Object param) {
		// key may name any statement in the namespace; param is passed as-is, often a map built
		// with b()...p().
		sqlSessionTemplate.update(id(key), param);
	}

	@Override
	public void deleteByKey(String key, Object param) {
		sqlSessionTemplate.delete(id(key), param);
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}
}
