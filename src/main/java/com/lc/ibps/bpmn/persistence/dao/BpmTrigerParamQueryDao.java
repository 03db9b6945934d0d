package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

/**
 * <pre>
 * 描述：触发流程参数 查询Dao接口
 * </pre>
 */
public interface BpmTrigerParamQueryDao extends IQueryDao<String, BpmTrigerParamPo> {

}
