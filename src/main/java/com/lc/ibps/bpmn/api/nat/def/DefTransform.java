package com.lc.ibps.bpmn.api.nat.def;

/**
 * 流程定义转换：把设计器的XML转换成流程引擎可执行的BPMN XML。
 */
public interface DefTransform {

	/**
	 * 转换设计器XML。
	 *
	 * @param defKey 流程定义key，作为process的id
	 * @param name 流程名称
	 * @param designerXml 设计器XML（已经过BpmDefine.transXmlns处理）
	 * @return BPMN XML，无法转换时返回空串
	 */
	String convert(String defKey, String name, String designerXml);
}
