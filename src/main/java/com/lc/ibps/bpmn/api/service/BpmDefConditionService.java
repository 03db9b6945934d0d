package com.lc.ibps.bpmn.api.service;

import java.util.Map;

/**
 * 流程分支条件服务。
 */
public interface BpmDefConditionService {

	/**
	 * 把节点出口的条件（目标节点ID → 条件表达式）写入给定的BPMN XML，返回新的XML。
	 */
	String saveConditionByXml(String bpmnXml, String nodeId, Map<String, String> map) throws Exception;
}
