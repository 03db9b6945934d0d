package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;

import java.util.Map;

/**
 * 流程图状态服务。
 */
public interface BpmProcStatusService {

	/**
	 * 引擎实例各节点的样式（节点ID → 样式）。
	 */
	Map<String, FlowImageStyle> getProcInstStatus(String bpmnInstId);
}
