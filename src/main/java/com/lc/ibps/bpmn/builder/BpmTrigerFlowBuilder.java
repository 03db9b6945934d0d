/*
 * Rewrites each trigger flow's action to the alias of the first node button whose code or alias
 * matches it, ignoring case.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 触发流程构建：把触发动作统一为节点按钮的别名（动作可按按钮编码或别名配置，不区分大小写；节点上没有的按钮保持原样）。
 */
public class BpmTrigerFlowBuilder {

	public static void build(List<BpmTrigerFlowPo> trigerFlows, JSONArray buttons) {
		if (BeanUtils.isEmpty(trigerFlows) || BeanUtils.isEmpty(buttons)) {
			return;
		}
		for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
			String action = trigerFlow.getAction();
			if (action == null) {
				continue;
			}
			for (int i = 0; i < buttons.size(); i++) {
				JSONObject button = buttons.getJSONObject(i);
				String code = button.optString("code", null);
				String alias = button.optString("alias", null);
				// equalsIgnoreCase is false for a null code or alias; e.g. action AGREE against a
				// button with code agree and alias pass becomes pass, and later buttons are not
				// checked.
				if (action.equalsIgnoreCase(code) || action.equalsIgnoreCase(alias)) {
					trigerFlow.setAction(alias);
					break;
				}
			}
		}
	}
}
