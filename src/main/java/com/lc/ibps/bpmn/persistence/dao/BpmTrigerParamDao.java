package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

/**
 * <pre>
 * 描述：触发流程参数 Dao接口
 * </pre>
 */
public interface BpmTrigerParamDao extends IDao<String, BpmTrigerParamPo> {

}
