package com.lc.ibps.bpmn.api.cmd;

/**
 * 一次流程动作的命令。
 */
public interface ActionCmd {

	/**
	 * 业务数据（JSON）。
	 */
	String getBusData();

	/**
	 * 业务主键。
	 */
	String getBusinessKey();
}
