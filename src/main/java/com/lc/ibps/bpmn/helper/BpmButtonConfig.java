/*
 * Builds button lists for a node type from static tables of alias, name and default flag. Start
 * nodes, user tasks and sign tasks have tables; every other type gets none. getButtons creates new
 * Button objects on each call, so callers can change them without touching the tables.
 * getButtonMap keys all buttons of a type by alias in table order.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.node.Button;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 节点按钮配置：各节点类型可用的按钮及其中默认启用的按钮（按钮别名即任务动作名称，编码同别名）。
 */
public class BpmButtonConfig {

	/** 别名、名称、是否默认按钮 */
	private static final String[][] START_BUTTONS = {
			{ "start", "启动", "Y" }, { "draft", "保存草稿", "Y" } };

	/**
	 * Only "Y" in the third column marks a default. User tasks have 9 buttons, of which 7 are
	 * default; abandon and endProcess are not.
	 */
	private static final String[][] USER_TASK_BUTTONS = {
			{ "agree", "同意", "Y" }, { "oppose", "反对", "Y" }, { "abandon", "弃权", "N" },
			{ "reject", "驳回", "Y" }, { "rejectToStart", "驳回发起人", "Y" }, { "delegate", "转办", "Y" },
			{ "endProcess", "终止流程", "N" }, { "flowImage", "流程图", "Y" }, { "approvalHistory", "审批历史", "Y" } };

	/**
	 * Sign tasks have 9 buttons, of which 5 are default: agree, oppose, abandon, flowImage and
	 * approvalHistory.
	 */
	private static final String[][] SIGN_TASK_BUTTONS = {
			{ "agree", "同意", "Y" }, { "oppose", "反对", "Y" }, { "abandon", "弃权", "Y" },
			{ "addSign", "补签", "N" }, { "reject", "驳回", "N" }, { "rejectToStart", "驳回发起人", "N" },
			{ "endProcess", "终止流程", "N" }, { "flowImage", "流程图", "Y" }, { "approvalHistory", "审批历史", "Y" } };

	/**
	 * 节点类型的按钮（每次新建）：onlyDefault为true时只返回默认按钮，否则返回全部可用按钮；没有按钮的类型返回空列表。
	 */
	public static List<Button> getButtons(NodeType nodeType, boolean onlyDefault) {
		List<Button> buttons = new ArrayList<Button>();
		for (String[] item : getConfig(nodeType)) {
			// With onlyDefault false, every row passes.
			if (!onlyDefault || "Y".equals(item[2])) {
				Button button = new Button();
				button.setCode(item[0]);
				// Code and alias both take column 0, so a button's code always equals its alias.
				button.setAlias(item[0]);
				button.setName(item[1]);
				buttons.add(button);
			}
		}
		return buttons;
	}

	/**
	 * 节点类型全部可用按钮：别名 → 按钮。
	 */
	public static Map<String, Button> getButtonMap(NodeType nodeType) {
		Map<String, Button> map = new LinkedHashMap<String, Button>();
		for (Button button : getButtons(nodeType, false)) {
			// Aliases are unique within each table, so no entry is overwritten, and the
			// LinkedHashMap keeps table order.
			map.put(button.getAlias(), button);
		}
		return map;
	}

	private static String[][] getConfig(NodeType nodeType) {
		if (nodeType == NodeType.START) {
			return START_BUTTONS;
		}
		if (nodeType == NodeType.USERTASK) {
			return USER_TASK_BUTTONS;
		}
		if (nodeType == NodeType.SIGNTASK) {
			return SIGN_TASK_BUTTONS;
		}
		// The empty array makes both public methods return empty collections for other node types.
		return new String[0][];
	}
}
