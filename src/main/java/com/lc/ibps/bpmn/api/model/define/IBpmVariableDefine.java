/*
 * Read-only view of a process variable definition: name, key, data type, required flag, default
 * value, description.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 流程变量定义。
 */
public interface IBpmVariableDefine extends Serializable {

	String getName();

	String getKey();

	String getDataType();

	boolean isRequired();

	String getDefaultVal();

	String getDescription();

	/**
	 * 所属节点；全局变量为空。
	 */
	String getNodeId();
}
