package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

/**
 * <pre>
 * 描述：任务候选人 Dao接口
 * </pre>
 */
public interface BpmTaskAssignDao extends IDao<String, BpmTaskAssignPo> {

}
