package com.lc.ibps.bpmn.service.impl;

import java.util.List;
import java.util.Map;

import org.activiti.engine.impl.javax.el.ELException;
import org.activiti.engine.impl.juel.ExpressionFactoryImpl;
import org.activiti.engine.impl.juel.SimpleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.service.JumpRuleCalc;

/**
 * 跳转规则计算：规则的条件为JUEL表达式（没有${}时补上），以变量为上下文按顺序求值，
 * 第一条成立的规则给出目标节点。
 */
@Service
public class JumpRuleCalcImpl implements JumpRuleCalc {

	private static final Logger LOGGER = LoggerFactory.getLogger(JumpRuleCalcImpl.class);

	private final ExpressionFactoryImpl factory = new ExpressionFactoryImpl();

	/**
	 * 没有目标节点的规则跳过；空条件视为成立；求值出错（如引用了不存在的变量）或结果不为true时不成立。
	 */
	@Override
	public String eval(List<DefaultJumpRule> ruleList, Map<String, Object> vars) {
		if (ruleList == null) {
			return "";
		}
		SimpleContext context = new SimpleContext();
		if (vars != null) {
			for (Map.Entry<String, Object> entry : vars.entrySet()) {
				context.setVariable(entry.getKey(), factory.createValueExpression(entry.getValue(), Object.class));
			}
		}
		for (DefaultJumpRule rule : ruleList) {
			if (StringUtil.isBlank(rule.getTargetNode())) {
				continue;
			}
			if (isTrue(rule, context)) {
				return rule.getTargetNode();
			}
		}
		return "";
	}

	private boolean isTrue(DefaultJumpRule rule, SimpleContext context) {
		String condition = rule.getCondition();
		if (StringUtil.isBlank(condition)) {
			return true;
		}
		condition = condition.trim();
		if (!condition.startsWith("${") && !condition.startsWith("#{")) {
			condition = "${" + condition + "}";
		}
		try {
			return Boolean.TRUE.equals(factory.createValueExpression(context, condition, Boolean.class).getValue(context));
		} catch (ELException e) {
			LOGGER.debug("跳转规则【{}】的条件【{}】计算失败：{}", rule.getName(), condition, e.getMessage());
			return false;
		}
	}
}
