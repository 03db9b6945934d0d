package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

/**
 * <pre>
 * 描述：代理流程 查询Dao接口
 * </pre>
 */
public interface BpmAgentDefQueryDao extends IQueryDao<String, BpmAgentDefPo> {

}
