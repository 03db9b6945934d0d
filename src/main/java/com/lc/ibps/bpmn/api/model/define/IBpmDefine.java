/*
 * Read view of a stored definition record; its XML is the only property that setDefXml can
 * replace.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 流程定义（数据库中的一条定义记录）。
 */
public interface IBpmDefine {

	String getDefId();

	String getDefKey();

	String getName();

	String getStatus();

	String getTestStatus();

	String getParentDefId();

	String getBpmnDefId();

	String getBpmnDeployId();

	String getDefXml();

	void setDefXml(String defXml);
}
