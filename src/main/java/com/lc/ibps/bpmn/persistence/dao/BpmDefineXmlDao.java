package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

/**
 * <pre>
 * 描述：流程定义XML Dao接口
 * </pre>
 */
public interface BpmDefineXmlDao extends IDao<String, BpmDefineXmlPo> {

}
