/*
 * Flattens a sign rule into a four-field JSON object under the owner's "signRule" setting, storing
 * the three enum settings by their keys and the vote amount as is.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.node.SignRule;

import net.sf.json.JSONObject;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * 会签规则写入BPMN：节点的"signRule"设置，形如设置页的 {decideType, followMode, voteType, voteAmount}（枚举写key）。
 */
@Component
public class SignRulesBpmnNodeXmlHandler extends AbstractExtSettingXmlHandler<SignRule> {

	@Override
	protected void write(Element owner, SignRule setting) {
		if (setting == null) {
			setSetting(owner, "signRule", null);
			return;
		}
		JSONObject json = new JSONObject();
		// Decide type, follow mode and vote type must all be non-null here, because their keys are
		// read without a check; a null rule takes the early return instead.
		json.put("decideType", setting.getDecideType().getKey());
		json.put("followMode", setting.getFollowMode().getKey());
		json.put("voteType", setting.getVoteType().getKey());
		json.put("voteAmount", setting.getVoteAmount());
		setSetting(owner, "signRule", json.toString());
	}
}
