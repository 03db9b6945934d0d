/*
 * Reads reminder records kept for tasks. Both counting methods delegate to one DAO count query.
 * getLastReminderRec picks a single record for a task and user through the inherited findByKey.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 催办记录Repository实现类
 */
@Repository
public class BpmTaskReminderRecRepositoryImpl extends AbstractRepository<String, BpmTaskReminderRecPo, BpmTaskReminderRec> implements BpmTaskReminderRecRepository {
	
	@Resource
	private BpmTaskReminderRecQueryDao bpmTaskReminderRecQueryDao;
	
	@Override
	public BpmTaskReminderRec newInstance() {
		BpmTaskReminderRecPo po = new BpmTaskReminderRecPo();
		BpmTaskReminderRec bpmTaskReminderRec = AppUtil.getBean(BpmTaskReminderRec.class);
		bpmTaskReminderRec.setData(po);
		return bpmTaskReminderRec;
	}

	@Override
	public BpmTaskReminderRec newInstance(BpmTaskReminderRecPo po){
		BpmTaskReminderRec bpmTaskReminderRec = AppUtil.getBean(BpmTaskReminderRec.class);
		bpmTaskReminderRec.setData(po);
		return bpmTaskReminderRec;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderRecPo> getQueryDao() {
		return bpmTaskReminderRecQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}
	
	@Override
	public int getAmountByUserTaskId(final String taskId, final String userId, final int remindType) {
		return bpmTaskReminderRecQueryDao.getAmountByUserTaskId(taskId, userId, remindType);
	}
	
	@Override
	public int getAmountByTaskId(final String taskId, final Short remindType) {
		// Reuses the per-user count query with a null user id, and the short type widens to the
		// int parameter. A null remindType fails with NullPointerException at shortValue.
		return bpmTaskReminderRecQueryDao.getAmountByUserTaskId(taskId, null, remindType.shortValue());
	}
	
	@Override
	public BpmTaskReminderRecPo getLastReminderRec(String bpmTaskId, String userId) {
		List<BpmTaskReminderRecPo> list = 
				findByKey("findLastReminderRec","findIds4LastReminderRec",b().a("taskId", bpmTaskId).a("userId", userId).p());
		// Only the first row is returned and the rest are discarded, so which record counts as the
		// last one depends on the ordering of the findLastReminderRec query; no rows gives null.
		return BeanUtils.isNotEmpty(list) ? list.get(0) : null;
	}
}
