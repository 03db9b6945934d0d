/*
 * Domain object for reminder records. It supplies only its DAO pair and the runtime cache name to
 * AbstractDomain and adds no behaviour of its own, so every create, read or delete of a record
 * goes through the base class.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 任务催办记录 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmTaskReminderRec extends AbstractDomain<String, BpmTaskReminderRecPo> {

	@Resource
	private BpmTaskReminderRecDao bpmTaskReminderRecDao;

	@Resource
	private BpmTaskReminderRecQueryDao bpmTaskReminderRecQueryDao;

	@Override
	protected IDao<String, BpmTaskReminderRecPo> getInternalDao() {
		return bpmTaskReminderRecDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderRecPo> getInternalQueryDao() {
		return bpmTaskReminderRecQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// The runtime cache name keeps these records apart from the reminder settings, which
		// BpmTaskReminder caches under the definition name.
		return "ibps.bpm.running";
	}
}
