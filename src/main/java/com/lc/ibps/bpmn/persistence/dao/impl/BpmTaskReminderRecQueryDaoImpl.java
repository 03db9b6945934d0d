/*
 * Read-only DAO for task reminder records, adding a count of reminders per task, user and reminder
 * type.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import org.springframework.stereotype.Repository;

/**
 * 任务催办记录 查询Dao实现。
 */
@Repository
public class BpmTaskReminderRecQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskReminderRecPo> implements BpmTaskReminderRecQueryDao {

	@Override
	public String getNamespace() {
		return BpmTaskReminderRecPo.class.getName();
	}

	@Override
	public int getAmountByUserTaskId(String taskId, String userId, int remindType) {
		Integer count = sqlSessionTemplate.selectOne(id("getAmountByUserTaskId"), b().a("taskId", taskId).a("userId", userId).a("remindType", remindType).p());
		// A null count becomes 0, so no matching row gives 0 and a count of 3 gives 3; callers
		// never see null.
		return count == null ? 0 : count.intValue();
	}
}
