/*
 * Write-side DAO for execution path connection rows that gives a generated id to a row created
 * without one.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import org.springframework.stereotype.Repository;

/**
 * 流程执行路径连线 Dao实现。
 */
@Repository
public class BpmExecSeqDaoImpl extends MyBatisDaoImpl<String, BpmExecSeqPo> implements BpmExecSeqDao {

	@Override
	public String getNamespace() {
		return BpmExecSeqPo.class.getName();
	}

	/**
	 * 复制的连线没有ID，新增时补上。
	 */
	@Override
	public void create(BpmExecSeqPo po) {
		// Only an empty id is replaced and a preset id is kept; the id is set on the caller's
		// object before super.create inserts it.
		if (BeanUtils.isEmpty(po.getId())) {
			po.setId(UniqueIdUtil.getId());
		}
		super.create(po);
	}
}
