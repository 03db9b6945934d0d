/*
 * Contract for one text format of a process definition record: load renders a BpmDefinePo as text,
 * and parse rebuilds one from such text.
 */
package com.lc.ibps.bpmn.core.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

/**
 * 流程定义（含设置）的序列化策略，一种数据格式一个实现（Spring bean）。
 */
public interface BpmDefStrategy {

	/**
	 * 本策略处理的数据格式。
	 */
	DataFormat getDataFormat();

	String load(BpmDefinePo po);

	BpmDefinePo parse(String text);
}
