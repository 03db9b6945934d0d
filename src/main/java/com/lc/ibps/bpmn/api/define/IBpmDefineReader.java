/*
 * Reads parsed process definitions by id: the whole node list, a single node, the parsed process
 * or its start event; cleanCache discards cached parsing for one definition.
 */
package com.lc.ibps.bpmn.api.define;

import java.util.List;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 流程定义读取器：把已保存的BPMN解析为节点模型（带缓存）。
 */
public interface IBpmDefineReader {

	/**
	 * 流程的全部节点，内嵌子流程的节点紧跟在子流程节点之后。
	 */
	List<IBpmNodeDefine> findNodeWithSubProcess(String procDefineId);

	IBpmNodeDefine getNode(String procDefineId, String nodeId);

	IBpmProcDefine getBpmProcDefine(String procDefineId);

	void cleanCache(String procDefineId);

	IBpmNodeDefine getStartEvent(String procDefineId);
}
