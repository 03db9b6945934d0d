package com.lc.ibps.bpmn.api.identity;

import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

/**
 * 把ID、用户转为执行人身份。
 */
public interface BpmIdentityConverter {

	/**
	 * 按类型转换：type为"employee"时得用户身份，否则得参与者组身份（type为"party"，groupType为给定类型）。
	 */
	BpmIdentity convert(String type, String id);

	/**
	 * 用户ID列表转为用户身份列表，空ID跳过。
	 */
	List<BpmIdentity> convertByUserIdList(List<String> userIdList);

	/**
	 * 身份Map（id、name、type、partyType）列表转为身份列表，空Map跳过。
	 */
	List<BpmIdentity> convertByMapList(List<Map<String, String>> mapList);
}
