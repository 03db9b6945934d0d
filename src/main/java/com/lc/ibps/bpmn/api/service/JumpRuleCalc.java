package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;

import java.util.List;
import java.util.Map;

/**
 * 跳转规则计算。
 */
public interface JumpRuleCalc {

	/**
	 * 按变量计算跳转规则，返回目标节点ID；没有规则成立时返回空串。
	 */
	String eval(List<DefaultJumpRule> ruleList, Map<String, Object> vars);
}
