/*
 * Computes who acts on a task or node. For a node, the definition's user-assignment rules are
 * evaluated against the engine variables and the instance's business data. Executors from approval
 * records can be merged in, and groups can be expanded to users. For a task, the owner takes
 * priority over the candidate records. addAll keeps each list free of repeats, and fillNames names
 * unnamed entries with one organisation lookup.
 */
package com.lc.ibps.bpmn.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.factory.BpmPluginSessionFactory;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.IdKeyVo;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 流程执行人服务：任务的执行人取自任务的所属人或候选人记录；节点的执行人按节点的人员规则，
 * 以实例的流程变量和业务数据计算；节点的历史执行人取自节点的审批记录。名称取自组织服务。
 */
@Service
public class BpmIdentityServiceImpl implements BpmIdentityService {

	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmApproveHisRepository bpmApproveHisRepository;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private NatProInstService natProInstService;
	@Resource
	private BpmBoService bpmBoService;
	@Resource
	private BpmPluginSessionFactory bpmPluginSessionFactory;
	/**
	 * Turns a type and ID pair into an identity; used for candidate records and for the entries of
	 * approval qualifieds.
	 */
	@Resource
	private BpmIdentityConverter bpmIdentityConverter;
	/**
	 * Expands identities into user maps read by the keys id, name, the MAIL message-type value,
	 * mobile and wcAccount.
	 */
	@Resource
	private BpmIdentityExtractService bpmIdentityExtractService;
	@Resource
	private IPartyEntityService partyEntityService;

	/**
	 * bpmnInstId为空时取实例的引擎实例ID；extractUser时把组展开为用户；includeHis时并入节点的历史执行人。
	 */
	@Override
	public List<BpmIdentity> findByDefIdNodeIdData(String bpmnInstId, String defId, String instId, String nodeId,
			boolean extractUser, boolean includeHis) {
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		// An unknown node gives no rule-based identities, but executors from approval records can
		// still be added below.
		IBpmNodeDefine node = bpmDefineReader.getNode(defId, nodeId);
		UserAssignPluginContext context = node == null ? null : node.getPluginContext(UserAssignPluginContext.class);
		// Rules are evaluated only when the node has a user-assignment context with a non-empty
		// rule list.
		if (context != null && context.getBpmPluginDefine() != null
				&& BeanUtils.isNotEmpty(((UserAssignPluginDefine) context.getBpmPluginDefine()).getRuleList())) {
			// An empty instId means no instance row: no business data is loaded, and variables
			// come only from a bpmnInstId the caller passed.
			BpmInstPo instance = StringUtil.isEmpty(instId) ? null : bpmInstRepository.get(instId);
			// A bpmnInstId from the caller takes precedence; the instance's engine ID is used only
			// when none was given.
			if (StringUtil.isEmpty(bpmnInstId) && instance != null) {
				bpmnInstId = instance.getBpmnInstId();
			}
			// With no engine instance ID at all, the rules see an empty variable map.
			Map<String, Object> vars = StringUtil.isEmpty(bpmnInstId) ? new HashMap<String, Object>()
					: natProInstService.getVariables(bpmnInstId);
			// Business data is loaded only when an instance row was found, and a failed remote
			// call there throws.
			DataObjectModel dataObject = instance == null ? null : bpmBoService.getDataObjectModelByInst(instance);
			// Every rule is evaluated by UserAssignRuleQueryHelper with one session built from
			// these variables and this data.
			result.addAll(UserAssignRuleQueryHelper.query(((UserAssignPluginDefine) context.getBpmPluginDefine()).getRuleList(),
					bpmPluginSessionFactory.buildBpmUserCalcPluginSession(vars, dataObject)));
		}
		// Executors from approval records are merged after the rule results, skipping identities
		// already listed; without instId there is nothing to look up.
		if (includeHis && StringUtil.isNotEmpty(instId)) {
			addAll(result, getHisByNode(instId, nodeId));
		}
		// Expansion replaces the whole list, so rule groups and merged approval executors all
		// become users; an empty list skips the call.
		if (extractUser && !result.isEmpty()) {
			List<BpmIdentity> users = new ArrayList<BpmIdentity>();
			for (Map<String, String> user : bpmIdentityExtractService.extractUser(result)) {
				// Each extracted map becomes an employee identity; users reached through
				// overlapping groups are dropped by addAll.
				addAll(users, List.of(new DefaultBpmIdentity(user.get("id"), user.get("name"), PartyType.EMPLOYEE.getValue(),
						user.get(MessageType.MAIL.getValue()), user.get("mobile"), user.get("wcAccount"))));
			}
			result = users;
		}
		return result;
	}

	/**
	 * 节点审批记录（先历史后运行中）的候选执行人和审批人。
	 */
	@Override
	public List<BpmIdentity> getHisByNode(String instId, String nodeId) {
		// Completed approvals are tried first, and the running records are read only when there
		// are none, so the two sources are never merged.
		List<BpmApprovePo> approves = bpmApproveHisRepository.findHisByInstNodeId(instId, nodeId, false);
		if (BeanUtils.isEmpty(approves)) {
			approves = bpmApproveRepository.getListByInstNodeId(instId, nodeId);
		}
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		// Guards against a null list from the running repository.
		if (approves == null) {
			return result;
		}
		for (BpmApprovePo approve : approves) {
			// Values that are not a JSON array are skipped, and each array entry is read as an
			// object with type, id and an optional name.
			if (JsonUtil.isJsonArray(approve.getQualfieds())) {
				JSONArray qualfieds = JSONArray.fromObject(approve.getQualfieds());
				for (int i = 0; i < qualfieds.size(); i++) {
					JSONObject json = qualfieds.getJSONObject(i);
					BpmIdentity identity = bpmIdentityConverter.convert(json.getString("type"), json.getString("id"));
					// A missing name is stored as null so that fillNames looks it up afterwards.
					identity.setName(json.optString("name", null));
					addAll(result, List.of(identity));
				}
			}
			// The actual auditor is added as an employee and is dropped only when an equal
			// identity is already listed.
			if (StringUtil.isNotEmpty(approve.getAuditor())) {
				addAll(result, List.of(new DefaultBpmIdentity(approve.getAuditor(), approve.getAuditorName(), PartyType.EMPLOYEE.getValue())));
			}
		}
		// Names are filled once after collection, so a single lookup covers every unnamed entry.
		fillNames(result);
		return result;
	}

	@Override
	public List<BpmIdentity> getByBpmTask(BpmTaskPo task) {
		// isZeroEmpty decides whether the task has an owner; when it does not, the candidate
		// records are returned instead.
		if (StringValidator.isZeroEmpty(task.getOwnerId())) {
			return getListByBpmTask(task);
		}
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		// An owned task yields exactly one employee identity, and its candidate records are
		// ignored.
		result.add(new DefaultBpmIdentity(task.getOwnerId(), task.getOwnerName(), PartyType.EMPLOYEE.getValue()));
		fillNames(result);
		return result;
	}

	@Override
	public List<BpmIdentity> getListByBpmTask(BpmTaskPo task) {
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		// Each candidate record is converted by its own type, so groups stay groups and repeated
		// records collapse in addAll.
		for (BpmTaskAssignPo assign : bpmTaskAssignRepository.getByTask(task.getId())) {
			addAll(result, List.of(bpmIdentityConverter.convert(assign.getType(), assign.getExecutor())));
		}
		fillNames(result);
		return result;
	}

	/**
	 * 追加列表中尚未出现（按ID）的身份。
	 */
	private void addAll(List<BpmIdentity> result, List<BpmIdentity> identities) {
		for (BpmIdentity identity : identities) {
			// Equality follows BpmIdentity.equals, and identities keep the order in which they
			// first appeared.
			if (!result.contains(identity)) {
				result.add(identity);
			}
		}
	}

	/**
	 * 为没有名称的身份取组织服务中的名称。
	 */
	private void fillNames(List<BpmIdentity> identities) {
		List<String> ids = new ArrayList<String>();
		for (BpmIdentity identity : identities) {
			if (StringUtil.isEmpty(identity.getName())) {
				ids.add(identity.getId());
			}
		}
		// When every identity already has a name, the organisation service is not called.
		if (ids.isEmpty()) {
			return;
		}
		APIResult<List<PartyEntityPo>> found = partyEntityService.findByIds(new IdKeyVo(ids));
		if (found.isFailed()) {
			// A failed lookup throws, so the caller gets no result at all, not even a partly named
			// one.
			throw new BaseException(found.getCause());
		}
		Map<String, String> names = new HashMap<String, String>();
		for (PartyEntityPo entity : found.getData()) {
			names.put(entity.getId(), entity.getName());
		}
		for (BpmIdentity identity : identities) {
			if (StringUtil.isEmpty(identity.getName())) {
				// IDs the service does not return keep a null name, and names already present are
				// never overwritten.
				identity.setName(names.get(identity.getId()));
			}
		}
	}
}
