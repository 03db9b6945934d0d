package com.lc.ibps.bpmn.api.model.node;

/**
 * 节点的触发流程设置。
 */
public interface ITrigerFlow {

	/**
	 * 触发动作：按钮编码或别名。
	 */
	String getAction();
}
