package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

/**
 * <pre>
 * 描述：流程执行路径连线 仓库接口（只读）
 * </pre>
 */
public interface BpmExecSeqRepository {

	/**
	 * 从该执行出发的连线。
	 */
	List<BpmExecSeqPo> findBySrcExecId(String srcExecId);
}
