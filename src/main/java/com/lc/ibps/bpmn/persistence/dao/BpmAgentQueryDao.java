package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

/**
 * <pre>
 * 描述：流程代理设置 查询Dao接口
 * </pre>
 */
public interface BpmAgentQueryDao extends IQueryDao<String, BpmAgentPo> {

}
