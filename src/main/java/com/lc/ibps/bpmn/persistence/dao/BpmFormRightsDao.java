package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;

/**
 * <pre>
 * 描述：表单权限 Dao接口
 * </pre>
 */
public interface BpmFormRightsDao extends IDao<String, BpmFormRightsPo> {

}
