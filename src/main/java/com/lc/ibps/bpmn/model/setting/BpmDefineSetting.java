/*
 * Root of a submitted process setting: one global part plus a list of per-node parts, each entry
 * describing one node by its id; either may be null.
 */
package com.lc.ibps.bpmn.model.setting;

import java.util.List;

/**
 * 流程设置页提交的设置：全局设置与各节点设置。
 */
public class BpmDefineSetting {

	private BpmDefineGlobal global;
	private List<BpmDefineNode> nodes;

	public BpmDefineGlobal getGlobal() {
		return global;
	}

	public void setGlobal(BpmDefineGlobal global) {
		this.global = global;
	}

	public List<BpmDefineNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<BpmDefineNode> nodes) {
		this.nodes = nodes;
	}
}
