package com.lc.ibps.bpmn.api.define;

/**
 * 节点设置写入器：把一种设置写进流程定义的BPMN XML并保存。
 *
 * @param <T> 设置的类型
 */
public interface IBpmnNodeXmlHandler<T> {

	/**
	 * 保存流程级设置。
	 */
	void saveBpmnNodeXml(String procDefineId, T setting);

	/**
	 * 保存节点设置。
	 */
	void saveBpmnNodeXml(String defId, String nodeId, T setting);
}
