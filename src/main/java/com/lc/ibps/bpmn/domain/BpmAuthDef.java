/*
 * Domain object for the rights rows BpmAuth.create writes for each definition of an authorization.
 * Besides the DAO hooks, it offers one bulk rename by definition key. Unlike BpmAuth, it does not
 * override the cache name.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程授权的流程权限领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmAuthDef extends AbstractDomain<String, BpmAuthDefPo> {

	@Resource
	private BpmAuthDefDao bpmAuthDefDao;

	@Resource
	private BpmAuthDefQueryDao bpmAuthDefQueryDao;

	@Override
	protected IDao<String, BpmAuthDefPo> getInternalDao() {
		return bpmAuthDefDao;
	}

	@Override
	protected IQueryDao<String, BpmAuthDefPo> getInternalQueryDao() {
		return bpmAuthDefQueryDao;
	}

	/**
	 * 流程定义改名后，同步该KEY下权限记录中的流程名称。
	 */
	public void updateNameByDefKey(String defKey, String defName) {
		// Matches on defKey alone, so the rows of every authorization that holds that key get the
		// new name together.
		bpmAuthDefDao.updateByKey("updateNameByDefKey", b().a("defKey", defKey).a("defName", defName).p());
	}
}
