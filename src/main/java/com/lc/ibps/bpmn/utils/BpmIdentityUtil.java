package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.activiti.engine.impl.juel.ExpressionFactoryImpl;
import org.activiti.engine.impl.juel.SimpleContext;

/**
 * 执行人工具：候选人JSON与代理（委托）执行人。
 * <p>代理类型：all（全部流程）、part（指定的流程，按流程key）、condition（指定流程上条件成立时，条件为JUEL表达式，如${day > 3}）。</p>
 */
public class BpmIdentityUtil {

	/** 全部流程代理 */
	public static final String AGENT_TYPE_ALL = "all";
	/** 部分流程代理 */
	public static final String AGENT_TYPE_PART = "part";
	/** 条件代理 */
	public static final String AGENT_TYPE_CONDITION = "condition";

	private static final String EMPLOYEE = "employee";

	/**
	 * 候选执行人的JSON数组[{"id","type","name"}]；用户的type为employee，其它为组的类别（没有类别时为其type）。
	 */
	public static String buildQualfiedExecutorsJsonArrStr(List<BpmIdentity> identityList) {
		JSONArray array = new JSONArray();
		for (BpmIdentity identity : identityList) {
			JSONObject json = new JSONObject();
			json.put("id", identity.getId());
			String type = identity.getType();
			if (!EMPLOYEE.equals(type) && identity.getGroupType() != null) {
				type = identity.getGroupType();
			}
			json.put("type", type);
			if (identity.getName() != null) {
				json.put("name", identity.getName());
			}
			array.add(json);
		}
		return array.toString();
	}

	/**
	 * 计算用户执行人的代理人：委托人ID → 代理人身份列表；只含有生效代理设置的用户。
	 */
	public static Map<String, List<BpmIdentity>> buildAgentIdentityMap(List<BpmIdentity> identityList, String procDefKey,
			Map<String, Object> vars) {
		Map<String, List<BpmIdentity>> map = new LinkedHashMap<String, List<BpmIdentity>>();
		if (BeanUtils.isEmpty(identityList)) {
			return map;
		}
		BpmAgentRepository bpmAgentRepository = AppUtil.getBean(BpmAgentRepository.class);
		for (BpmIdentity identity : identityList) {
			if (!EMPLOYEE.equals(identity.getType()) || map.containsKey(identity.getId())) {
				continue;
			}
			List<BpmIdentity> agents = new ArrayList<BpmIdentity>();
			for (String agentType : new String[] { AGENT_TYPE_ALL, AGENT_TYPE_PART, AGENT_TYPE_CONDITION }) {
				List<BpmAgentPo> agentList = bpmAgentRepository.findByType(agentType, identity.getId(), null);
				if (BeanUtils.isEmpty(agentList)) {
					continue;
				}
				for (BpmAgentPo agent : agentList) {
					if (!inEffect(agent)) {
						continue;
					}
					String agenterId = getAgenterId(agent, procDefKey, vars);
					if (StringUtil.isNotEmpty(agenterId) && !agenterId.equals(identity.getId())) {
						agents.add(new DefaultBpmIdentity(agenterId, null, EMPLOYEE));
					}
				}
				// 按全部、部分、条件的顺序，取第一种有结果的代理
				if (!agents.isEmpty()) {
					break;
				}
			}
			if (!agents.isEmpty()) {
				map.put(identity.getId(), agents);
			}
		}
		return map;
	}

	/**
	 * 代理设置对该流程适用时返回代理人ID，否则返回null。
	 */
	private static String getAgenterId(BpmAgentPo agent, String procDefKey, Map<String, Object> vars) {
		String agentType = agent.getAgentType();
		if (AGENT_TYPE_ALL.equals(agentType)) {
			return agent.getAgenterId();
		}
		if (AGENT_TYPE_PART.equals(agentType)) {
			if (procDefKey != null && procDefKey.equals(agent.getProcDefKey())) {
				return agent.getAgenterId();
			}
			if (BeanUtils.isNotEmpty(agent.getBpmAgentDefPoList())) {
				for (BpmAgentDefPo def : agent.getBpmAgentDefPoList()) {
					if (procDefKey != null && procDefKey.equals(def.getProcDefKey())) {
						return agent.getAgenterId();
					}
				}
			}
			return null;
		}
		if (AGENT_TYPE_CONDITION.equals(agentType) && BeanUtils.isNotEmpty(agent.getBpmAgentConditionPoList())) {
			for (BpmAgentConditionPo condition : agent.getBpmAgentConditionPoList()) {
				boolean keyMatch = StringUtil.isEmpty(condition.getProcDefKey()) || condition.getProcDefKey().equals(procDefKey);
				if (keyMatch && evalCondition(condition.getCondition(), vars)) {
					return StringUtil.isNotEmpty(condition.getAgenterId()) ? condition.getAgenterId() : agent.getAgenterId();
				}
			}
		}
		return null;
	}

	/**
	 * 代理设置是否在生效期内（未设置的时间不限制）。
	 */
	private static boolean inEffect(BpmAgentPo agent) {
		Date now = new Date();
		if (agent.getEffectiveTime() != null && now.before(agent.getEffectiveTime())) {
			return false;
		}
		return agent.getExpiryTime() == null || !now.after(agent.getExpiryTime());
	}

	/**
	 * 以流程变量计算条件（JUEL表达式）；空条件成立，变量缺失或结果不为true时不成立。
	 */
	private static boolean evalCondition(String condition, Map<String, Object> vars) {
		if (StringUtil.isBlank(condition)) {
			return true;
		}
		ExpressionFactoryImpl factory = new ExpressionFactoryImpl();
		SimpleContext context = new SimpleContext();
		if (vars != null) {
			for (Map.Entry<String, Object> entry : vars.entrySet()) {
				if (entry.getValue() != null) {
					context.setVariable(entry.getKey(), factory.createValueExpression(entry.getValue(), Object.class));
				}
			}
		}
		try {
			return Boolean.TRUE.equals(factory.createValueExpression(context, condition, Object.class).getValue(context));
		} catch (RuntimeException e) {
			return false;
		}
	}
}
