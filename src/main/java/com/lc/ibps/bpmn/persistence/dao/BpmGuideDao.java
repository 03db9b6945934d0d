package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

/**
 * <pre>
 * 描述：流程定义引导 Dao接口
 * </pre>
 */
public interface BpmGuideDao extends IDao<String, BpmGuidePo> {

}
