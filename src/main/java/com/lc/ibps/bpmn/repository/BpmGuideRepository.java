package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmGuide;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

/**
 * <pre>
 * 描述：流程定义引导 仓库接口
 * </pre>
 */
public interface BpmGuideRepository extends IRepository<String, BpmGuidePo, BpmGuide> {

	/**
	 * 流程定义的引导，没有时为null。
	 */
	BpmGuidePo getByDefId(String defId);
}
