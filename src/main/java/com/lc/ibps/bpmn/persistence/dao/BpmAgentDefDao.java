package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

/**
 * <pre>
 * 描述：代理流程 Dao接口
 * </pre>
 */
public interface BpmAgentDefDao extends IDao<String, BpmAgentDefPo> {

}
