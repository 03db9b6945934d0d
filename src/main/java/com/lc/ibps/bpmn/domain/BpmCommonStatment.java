/*
 * Domain object for users' common statements. Its one extra operation clears the default flag in
 * bulk for a user and action, which keeps defaults managed per action.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentDao;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 常用语句 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmCommonStatment extends AbstractDomain<String, BpmCommonStatmentPo> {

	@Resource
	private BpmCommonStatmentDao bpmCommonStatmentDao;

	@Resource
	private BpmCommonStatmentQueryDao bpmCommonStatmentQueryDao;

	@Override
	protected IDao<String, BpmCommonStatmentPo> getInternalDao() {
		return bpmCommonStatmentDao;
	}

	@Override
	protected IQueryDao<String, BpmCommonStatmentPo> getInternalQueryDao() {
		return bpmCommonStatmentQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares the ibps.bpm.def region with the definition XML, favorites, form rights and guide
		// domains.
		return "ibps.bpm.def";
	}

	/**
	 * 取消该用户在该动作下的其他默认常用语。
	 */
	public void cancelOtherDefault(String action, String createBy) {
		// Only the action and the creator are passed, so no particular statement is singled out to
		// keep; createBy is sent as creator. A caller marking a new default should save that flag
		// after this call.
		bpmCommonStatmentDao.updateByKey("cancelOtherDefault", b().a("action", action).a("creator", createBy).p());
	}
}
