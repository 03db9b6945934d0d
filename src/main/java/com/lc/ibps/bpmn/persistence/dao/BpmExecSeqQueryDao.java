package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

/**
 * <pre>
 * 描述：流程执行路径连线 查询Dao接口
 * </pre>
 */
public interface BpmExecSeqQueryDao extends IQueryDao<String, BpmExecSeqPo> {

	/**
	 * 进入targetExecId的连线，最早的在前。
	 */
	List<BpmExecSeqPo> findByTargetExecId(String targetExecId);

	/**
	 * 从srcExecId出发的连线。
	 */
	List<BpmExecSeqPo> findBySrcExecId(String srcExecId);
}
