package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

/**
 * <pre>
 * 描述：流程定义 查询Dao接口
 * </pre>
 */
public interface BpmDefineQueryDao extends IQueryDao<String, BpmDefinePo> {

	/**
	 * 该定义key的最大版本号，没有时为null。
	 */
	Integer getMaxVersion(String defKey);
}
