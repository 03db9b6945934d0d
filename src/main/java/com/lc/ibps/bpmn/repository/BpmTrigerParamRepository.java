package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerParam;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import java.util.List;

/**
 * <pre>
 * 描述：触发流程参数 仓库接口
 * </pre>
 */
public interface BpmTrigerParamRepository extends IRepository<String, BpmTrigerParamPo, BpmTrigerParam> {

	/**
	 * 触发流程的参数。
	 */
	List<BpmTrigerParamPo> findByMainId(String trigerId);
}
