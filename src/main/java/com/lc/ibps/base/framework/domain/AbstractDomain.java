/*
 * Base class for domain objects that wrap one persistent record and write it through the
 * subclass's DAO. The record's ID is read and written by reflection as the bean property "id", so
 * P must expose it. create assigns a generated ID when the ID is empty, and save chooses create or
 * update by checking the query DAO.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ParamBuilder;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import org.springframework.beans.PropertyAccessorFactory;

/**
 * 领域对象基类：持有一条数据，通过getInternalDao()完成增删改。
 */
public abstract class AbstractDomain<PK, P> {

	private P data;

	protected void init() {
	}

	protected abstract IDao<PK, P> getInternalDao();

	protected abstract IQueryDao<PK, P> getInternalQueryDao();

	public String getInternalCacheName() {
		return null;
	}

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	public PK getId() {
		// Null data gives a null ID; otherwise P must have a readable id property, or Spring
		// throws.
		return data == null ? null : (PK) PropertyAccessorFactory.forBeanPropertyAccess(data).getPropertyValue("id");
	}

	/**
	 * 新增：数据已带ID时保留，否则生成新ID。
	 */
	public void create() {
		// Empty means null or a blank string by BeanUtils.isEmpty. The generated Snowflake string
		// is then set, so id must be a writable property that accepts a String.
		if (BeanUtils.isEmpty(getId())) {
			PropertyAccessorFactory.forBeanPropertyAccess(data).setPropertyValue("id", UniqueIdUtil.getId());
		}
		getInternalDao().create(data);
	}

	public void update() {
		updateInternal();
	}

	protected void updateInternal() {
		getInternalDao().update(data);
	}

	/**
	 * 执行命名空间下的指定更新语句。
	 */
	public void update(String statementKey, Object idOrIds, Object params) {
		getInternalDao().updateByKey(statementKey, params);
	}

	/**
	 * 保存：ID为空或尚未存储时新增，否则更新。
	 */
	public void save() {
		PK id = getId();
		// A non-empty ID that is not found in storage is created with that same ID, because create
		// keeps existing IDs.
		if (BeanUtils.isEmpty(id) || getInternalQueryDao().get(id) == null) {
			create();
		} else {
			update();
		}
	}

	public void delete(PK id) {
		deleteInternal(id);
	}

	protected void deleteInternal(PK id) {
		getInternalDao().delete(id);
	}

	public void deleteByIds(PK[] ids) {
		// Calls delete for each ID, so subclass overrides of delete or deleteInternal apply to
		// every element.
		for (PK id : ids) {
			delete(id);
		}
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}
}
