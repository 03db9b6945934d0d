/*
 * Contract for plugins that turn one user-assignment rule into executor identities, reading
 * process variables and business data from the given session.
 */
package com.lc.ibps.bpmn.api.plugin.runtime;

import java.util.List;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;

/**
 * 人员计算插件：按一条人员规则算出执行人身份。
 */
public interface IBpmUserCalcPlugin {

	List<BpmIdentity> execute(BpmUserCalcPluginSession session, UserAssignRule rule);
}
