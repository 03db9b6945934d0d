package com.lc.ibps.bpmn.job;

/**
 * 任务催办作业；催办记录的催办类型常量。
 */
public class ReminderDomain {

	/** 催办类型：催办 */
	public static final Short REMIND = 1;
}
