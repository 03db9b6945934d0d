package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

/**
 * <pre>
 * 描述：任务催办记录 Dao接口
 * </pre>
 */
public interface BpmTaskReminderRecDao extends IDao<String, BpmTaskReminderRecPo> {

}
