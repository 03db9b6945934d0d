package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;
import java.util.Map;

/**
 * 执行人身份展开服务。
 */
public interface BpmIdentityExtractService {

	/**
	 * 把执行人身份展开为用户信息（键id、type等）。
	 */
	List<Map<String, String>> extractUser(List<BpmIdentity> bpmIdentities);
}
