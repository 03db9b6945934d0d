package com.lc.ibps.bpmn.api.nat.def;

import java.io.UnsupportedEncodingException;

/**
 * 流程引擎的流程定义接口：部署、查询和改写引擎中的流程定义。
 */
public interface NatProDefineService {

	/**
	 * 部署BPMN XML。
	 *
	 * @param category 部署分类，可为空
	 * @param name 部署名称
	 * @param bpmnXml BPMN XML
	 * @return 引擎部署ID
	 */
	String deploy(String category, String name, String bpmnXml) throws UnsupportedEncodingException;

	/**
	 * 根据部署ID取引擎流程定义ID。
	 */
	String getProcessDefinitionIdByDeployId(String deployId);

	/**
	 * 在原部署上改写BPMN XML，不产生新的引擎版本。
	 */
	void writeDefXml(String deployId, String bpmnXml);

	/**
	 * 设计器XML转换器。
	 */
	DefTransform getDefTransform();
}
