/*
 * Embedded subprocess node, constructed with type SUBPROCESS. getBpmProcDefine gives the process
 * that contains this node, while getBpmChildProcDefine gives the process inside it, which is null
 * until set.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;

/**
 * 内嵌子流程节点，子流程的节点在其子流程定义中。
 */
public class SubProcNodeDefine extends BaseNodeDefine {

	private static final long serialVersionUID = 1L;

	private IBpmProcDefine<? extends IBpmProcExtendDefine> bpmChildProcDefine;

	public SubProcNodeDefine() {
		super(NodeType.SUBPROCESS);
	}

	public IBpmProcDefine<? extends IBpmProcExtendDefine> getBpmChildProcDefine() {
		return bpmChildProcDefine;
	}

	public void setBpmChildProcDefine(IBpmProcDefine<? extends IBpmProcExtendDefine> bpmChildProcDefine) {
		this.bpmChildProcDefine = bpmChildProcDefine;
	}
}
