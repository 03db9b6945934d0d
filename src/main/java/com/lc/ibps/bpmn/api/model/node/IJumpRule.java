/*
 * Serializable rule pairing a name and a condition script with a target node.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 流转规则：条件成立时流向目标节点。
 */
public interface IJumpRule extends Serializable {

	String getName();

	/**
	 * 条件脚本。
	 */
	String getCondition();

	String getTargetNode();
}
