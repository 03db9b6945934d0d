/*
 * Holds one parsed process or embedded sub-process: its id, key, name, node list, extension
 * settings and, when nested, a link to the enclosing process. The gateway lookups scan the node
 * list in order and, when asked, descend into each sub-process node's child definition. All
 * matches go into one shared list, so results come out depth-first in node-list order.
 */
package com.lc.ibps.bpmn.model.define;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;

/**
 * 解析后的流程（或内嵌子流程）：节点图和扩展设置，由BpmProcDefineHandler构建。
 */
public class BpmProcDefine implements IBpmProcDefine<BpmProcExtendDefine> {

	private static final long serialVersionUID = 1L;

	private String procDefineId;
	private String procDefineKey;
	private String procDefineName;
	private List<IBpmNodeDefine> bpmNodeDefineList = new ArrayList<IBpmNodeDefine>();
	private BpmProcExtendDefine bpmProcExtendDefine;
	/** 内嵌子流程所在的上级流程，主流程为null */
	private BpmProcDefine parentProcDefine;

	public String getProcDefineId() {
		return procDefineId;
	}

	public void setProcDefineId(String procDefineId) {
		this.procDefineId = procDefineId;
	}

	public String getProcDefineKey() {
		return procDefineKey;
	}

	public void setProcDefineKey(String procDefineKey) {
		this.procDefineKey = procDefineKey;
	}

	public String getProcDefineName() {
		return procDefineName;
	}

	public void setProcDefineName(String procDefineName) {
		this.procDefineName = procDefineName;
	}

	public List<IBpmNodeDefine> getBpmNodeDefineList() {
		return bpmNodeDefineList;
	}

	public void setBpmNodeDefineList(List<IBpmNodeDefine> bpmNodeDefineList) {
		this.bpmNodeDefineList = bpmNodeDefineList;
	}

	public BpmProcExtendDefine getBpmProcExtendDefine() {
		return bpmProcExtendDefine;
	}

	public void setBpmProcExtendDefine(BpmProcExtendDefine bpmProcExtendDefine) {
		this.bpmProcExtendDefine = bpmProcExtendDefine;
	}

	public BpmProcDefine getParentProcDefine() {
		return parentProcDefine;
	}

	public void setParentProcDefine(BpmProcDefine parentProcDefine) {
		this.parentProcDefine = parentProcDefine;
	}

	/**
	 * 包含网关；withSub为true时连同各级内嵌子流程中的。
	 */
	public List<IBpmNodeDefine> getInclusiveGateways(boolean withSub) {
		// Each call starts from a fresh list, so repeated calls do not accumulate earlier results.
		return getNodesByType(NodeType.INCLUSIVEGATEWAY, withSub, new ArrayList<IBpmNodeDefine>());
	}

	/**
	 * 并行网关；withSub为true时连同各级内嵌子流程中的。
	 */
	public List<IBpmNodeDefine> getParallelGateways(boolean withSub) {
		return getNodesByType(NodeType.PARALLELGATEWAY, withSub, new ArrayList<IBpmNodeDefine>());
	}

	/**
	 * Appends matches to result and returns that same list; the recursion passes the list down, so
	 * nested sub-processes add to it instead of returning lists of their own. Example: main nodes
	 * [A inclusive, S sub-process whose child holds [B inclusive]] with withSub true give [A, B].
	 */
	private List<IBpmNodeDefine> getNodesByType(NodeType type, boolean withSub, List<IBpmNodeDefine> result) {
		for (IBpmNodeDefine node : bpmNodeDefineList) {
			if (type.equals(node.getType())) {
				result.add(node);
			}
			// The sub-process node is first checked against the type itself, then its child
			// definition is searched; the cast expects that child to be a BpmProcDefine.
			if (withSub && node instanceof SubProcNodeDefine) {
				((BpmProcDefine) ((SubProcNodeDefine) node).getBpmChildProcDefine()).getNodesByType(type, true, result);
			}
		}
		return result;
	}
}
