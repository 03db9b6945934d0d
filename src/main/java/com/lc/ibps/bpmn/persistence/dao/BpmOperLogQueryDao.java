package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

/**
 * <pre>
 * 描述：流程操作日志 查询Dao接口
 * </pre>
 */
public interface BpmOperLogQueryDao extends IQueryDao<String, BpmOperLogPo> {

}
