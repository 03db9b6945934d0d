package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：实例查询dao接口
 * </pre>
 */
public interface BpmInstHisQueryDao extends IQueryDao<String, BpmInstHisPo> {
	/**
	 * 根据流程定义Key, 判断状态查询。
	 * @param defKey
	 * @param status
	 * @return
	 */
	List<BpmInstHisPo> findByDefKeyFormal(String defKey, String status);

	/**
	 * 查询流程办理的统计。
	 * @param queryFilter
	 */
	List<EndStatVO> queryEndStat(QueryFilter queryFilter);

	/**
	 * 根据流程定义ID，查询流程实例信息
	 * @param defId
	 * @return
	 */
	List<BpmInstHisPo> findByDefId(String defId);

	/**
	 * 查询已办信息
	 * @param queryFilter
	 * @return
	 */
	List<BpmInstHisPo> queryInstHis(QueryFilter queryFilter);
}
