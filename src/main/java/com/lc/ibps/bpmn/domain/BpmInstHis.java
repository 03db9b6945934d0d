/*
 * Domain object for finished process instances. remove deletes one history row by id through the
 * base class, and no cache name is overridden here.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程实例（历史）领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmInstHis extends AbstractDomain<String, BpmInstHisPo> {

	@Resource
	private BpmInstHisDao bpmInstHisDao;

	@Resource
	private BpmInstHisQueryDao bpmInstHisQueryDao;

	@Override
	protected IDao<String, BpmInstHisPo> getInternalDao() {
		return bpmInstHisDao;
	}

	@Override
	protected IQueryDao<String, BpmInstHisPo> getInternalQueryDao() {
		return bpmInstHisQueryDao;
	}

	/**
	 * 删除历史流程实例记录。
	 */
	public void remove(String id) {
		// Delegates to the base delete; this does not touch the running instance table.
		delete(id);
	}
}
