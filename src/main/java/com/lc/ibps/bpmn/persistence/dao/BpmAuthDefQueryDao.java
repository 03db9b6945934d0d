package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

/**
 * <pre>
 * 描述：流程授权定义 查询Dao接口
 * </pre>
 */
public interface BpmAuthDefQueryDao extends IQueryDao<String, BpmAuthDefPo> {

}
