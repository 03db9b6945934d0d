/*
 * Fills per-user display data on workflow tasks: who currently handles each task, when
 * reassignment must be marked as not allowed, and how many reminders the given user has on it.
 * Handlers come from the task's assignment rows, with groups, orgs, positions, roles and org
 * managers expanded into user ids. Running reassignment rows then adjust that set: the new handler
 * is added, and the previous one is dropped unless the bpm.delegator.visible property is true.
 * buildto writes a comma-joined name list, getAssigns returns only the ids, and buildTrans records
 * raw executor ids and types in a shared PartyEntityTransVo. A party lookup that reports failure
 * is rethrown as BaseException.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.TaskType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.helper.BpmButtonConfig;
import com.lc.ibps.bpmn.job.ReminderDomain;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class BpmTaskBuilder {

	/**
	 * 批量构建任务的参与人数据。
	 */
	public static void buildto(List<BpmTaskPo> list, String uid) {
		// A null or empty list does nothing. Each task is filled on its own, so the assignment,
		// party and reminder queries run again for every task.
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		// 遍历任务列表。
		for (BpmTaskPo po : list) {
			// 构建任务的参与人数据。
			buildto(po, uid);
		}
	}

	/**
	 * 构建受理参与人数据。
	 */
	public static void buildto(BpmTaskPo task, String uid) {

		if (BeanUtils.isEmpty(task)) {
			return;
		}
		BpmTaskReminderRecRepository bpmTaskReminderRecRepository = AppUtil.getBean(BpmTaskReminderRecRepository.class);
		BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
		// Assignment rows carry an executor id typed as employee, group, org, position, role or
		// orgManager. A row of any other type adds no owner.
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(task.getId());
		// Holds owner user ids in order. Every add except a plain employee is preceded by a
		// remove, so a user reached through several assignments appears once, at the place of its
		// latest addition. Employee ids are appended directly, without that remove.
		List<String> ownerIds = new ArrayList<String>();

		// 取得IPartyEntityService的实现类。
		IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);

		if (BeanUtils.isNotEmpty(assigns)) {
			// 取得IPartyUserService的实现类。
			IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
			// 取得IPartyGroupService的实现类。
			IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);
			// 遍历参与人列表。
			for (BpmTaskAssignPo assign : assigns) {
				// 用户
				if ("employee".equals(assign.getType())) {
					// 放入ownerIds列表。
					ownerIds.add(assign.getExecutor());

				}
				// 用户组
				else if ("group".equals(assign.getType())) {
					String id = assign.getExecutor();
					PartyGroupPo partyGroup = null;
					// The group is loaded with its user memberships, and each member's user id is
					// moved to the end of ownerIds.
					APIResult<PartyGroupPo> partyGroupResult = partyGroupService.loadCascade(id);
					if (partyGroupResult.isSuccess()) {
						partyGroup = partyGroupResult.getData();
					} else {
						// A failed group lookup stops the whole build and carries the service's
						// cause.
						throw new BaseException(partyGroupResult.getCause());
					}
					List<PartyUserGroupPo> partyUserGroupPos = partyGroup.getPartyUserGroupPoList();

					for (PartyUserGroupPo partyUserGroupPo : partyUserGroupPos) {
						ownerIds.remove(partyUserGroupPo.getUserId());
						ownerIds.add(partyUserGroupPo.getUserId());
					}

				} else if ("org".equals(assign.getType()) || "position".equals(assign.getType()) || "role".equals(assign.getType())) {
					parseOwnerIds(ownerIds, partyUserService, assign);
				}
				// 机构管理员
				else if ("orgManager".equals(assign.getType())) {
					String id = assign.getExecutor();
					PartyEntity entity = null;
					// The executor id is resolved to a party entity only to get its alias, which
					// keys the org-manager relation lookup.
					APIResult<PartyEntityPo> entityResult = partyEntityService.getByIdPartyType(id, null);
					if (entityResult.isSuccess()) {
						entity = entityResult.getData();
					} else {
						throw new BaseException(entityResult.getCause());
					}
					List<DefaultPartyUserPo> users = null;
					APIResult<List<DefaultPartyUserPo>> usersResult = partyUserService
				    			.findByPartyRelation(entity.getAlias(), PartyType.ORG.getValue(), PartyRelType.ORG_MANAGER.key());
					if (usersResult.isSuccess()) {
						users = usersResult.getData();
					} else {
						throw new BaseException(usersResult.getCause());
					}
					DefaultPartyUserPo user = null;
					if (BeanUtils.isNotEmpty(users)) {
						for (int idx = 0; idx < users.size(); idx++) {
							user = users.get(idx);
							// Null entries in the manager list are skipped.
							if (BeanUtils.isEmpty(user)) {
								continue;
							}
							String userId = user.getUserId();
							ownerIds.remove(userId);
							ownerIds.add(userId);
						}
					}
				}
			}
		}

		// 当前任务转办人。
		BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
		// 转办
		boolean isShfit = false;
		// Each running reassignment row maps "id" to the new handler and "oid" to the previous
		// one.
		List<Map<String, String>> lists = bpmTaskChangeRepository.findUserByTask(task.getId(), BpmTaskChange.STATUS_RUNNING);
		boolean delegatorVisible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
		if (BeanUtils.isNotEmpty(lists)) {
			for (Map<String, String> map : lists) {
				// 人员id
				String eid = map.get("id");
				String oid = map.get("oid");
				// 转办，被转办人会成为处理人，之前的处理人成为委派人
				if (!delegatorVisible) {
					// When the property is false, which is its default, the previous handler is
					// dropped. When it is true, the previous handler stays listed next to the new
					// one. Example: owners [A] with a row oid=A, id=B gives [B] by default and [A,
					// B] when visible.
					ownerIds.remove(oid);
				}
				ownerIds.remove(eid);
				ownerIds.add(eid);
				// isShfit records that the current user received this task by reassignment.
				// uid.equals throws on a null uid as soon as any reassignment row exists.
				if (uid.equals(eid)) {
					isShfit = true;
				}
			}
		}
		// 设置Owner的姓名
		APIResult<PartyEntityPo> entityResult = null;
		StringBuilder ownerName = new StringBuilder();
		// Runs one entity lookup per owner. An id whose lookup fails or finds no entity is
		// skipped, so the name list can be shorter than ownerIds.
		for (String userId : ownerIds) {
			entityResult = partyEntityService.getByIdPartyType(userId, null);
			if (entityResult.isSuccess() && BeanUtils.isNotEmpty(entityResult.getData())) {
				ownerName.append(entityResult.getData().getName()).append(",");
			}
		}
		// Drops the trailing comma. An empty builder stays empty, so the owner name becomes an
		// empty string.
		if (ownerName.length() > 0) {
			ownerName.setLength(ownerName.length() - 1);
		}
		task.setOwnerName(ownerName.toString());

		// 是否允许转办
		IBpmDefineReader bmpDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		// Process and node definitions are read by the task's definition id and node id. The
		// extended attributes decide whether reassignment is allowed at all.
		IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine = bmpDefineReader.getBpmProcDefine(task.getProcDefId());
		IBpmNodeDefine bpmNodeDef = bmpDefineReader.getNode(task.getProcDefId(), task.getNodeId());
		IBpmProcExtendDefine ext = bpmProcDefine.getBpmProcExtendDefine();
		BpmDefineAttributes extAttr = ext.getExtendAttributes();
		// 允许转办
		if (BeanUtils.isNotEmpty(extAttr) && extAttr.isAllowTransTo()) {
			if (isShfit) {
				task.setAllowShfit("N");
			}
			if (!hasShfit(bpmNodeDef)) {
				task.setAllowShfit("N");
			}
		} else {
			task.setAllowShfit("N");
		}

		// 催办次数
		int reminderTimes = bpmTaskReminderRecRepository.getAmountByUserTaskId(task.getId(), uid, ReminderDomain.REMIND.shortValue());
		task.setRemindTimes(reminderTimes);
	}

	/**
	 * Expands an org, position or role assignment into its users by calling findByParty with the
	 * executor id and the assignment type. Each user's getId value is appended with the same
	 * remove-then-add step, whereas the org-manager branch uses getUserId.
	 */
	@Deprecated
	private static void parseOwnerIds(List<String> ownerIds, IPartyUserService partyUserService, BpmTaskAssignPo assign) {
		APIResult<List<DefaultPartyUserPo>> userResult = partyUserService.findByParty(assign.getExecutor(), assign.getType());
		List<DefaultPartyUserPo> users = null;
		if (userResult.isSuccess()) {
			users = userResult.getData();
		} else {
			throw new BaseException(userResult.getCause());
		}
		if (BeanUtils.isNotEmpty(users)) {
			for (DefaultPartyUserPo user : users) {
				ownerIds.remove(user.getId());
				ownerIds.add(user.getId());
			}
		}
	}

	/**
	 * 获取指定任务的参与人数据。
	 */
	public static List<String> getAssigns(String taskId, String userId) {

		// Resolves owners the same way as buildto but returns the ids themselves. It sets no flag,
		// names, allowShfit or reminder count on any task.
		BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(taskId);
		List<String> ownerIds = new ArrayList<String>();

		// 取得IPartyEntityService的实现类。
		IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);

		if (BeanUtils.isNotEmpty(assigns)) {

			// 取得IPartyUserService的实现类。
			IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);

			// 取得IPartyGroupService的实现类。
			IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);

			// 遍历参与人列表。
			for (BpmTaskAssignPo assign : assigns) {

				// 用户
				if ("employee".equals(assign.getType())) {

					// 放入ownerIds列表。
					ownerIds.add(assign.getExecutor());

				}
				// 用户组
				else if ("group".equals(assign.getType())) {
					String id = assign.getExecutor();
					PartyGroupPo partyGroup = null;
					APIResult<PartyGroupPo> partyGroupResult = partyGroupService.loadCascade(id);
					if (partyGroupResult.isSuccess()) {
						partyGroup = partyGroupResult.getData();
					} else {
						throw new BaseException(partyGroupResult.getCause());
					}
					List<PartyUserGroupPo> partyUserGroupPos = partyGroup.getPartyUserGroupPoList();

					for (PartyUserGroupPo partyUserGroupPo : partyUserGroupPos) {
						ownerIds.remove(partyUserGroupPo.getUserId());
						ownerIds.add(partyUserGroupPo.getUserId());
					}

				} else if ("org".equals(assign.getType()) || "position".equals(assign.getType()) || "role".equals(assign.getType())) {
					parseOwnerIds(ownerIds, partyUserService, assign);
				}
				// 机构管理员
				else if ("orgManager".equals(assign.getType())) {
					String id = assign.getExecutor();
					PartyEntity entity = null;
					APIResult<PartyEntityPo> entityResult = partyEntityService.getByIdPartyType(id, null);
					if (entityResult.isSuccess()) {
						entity = entityResult.getData();
					} else {
						throw new BaseException(entityResult.getCause());
					}
					List<DefaultPartyUserPo> users = null;
					APIResult<List<DefaultPartyUserPo>> usersResult = partyUserService
				    			.findByPartyRelation(entity.getAlias(), PartyType.ORG.getValue(), PartyRelType.ORG_MANAGER.key());
					if (usersResult.isSuccess()) {
						users = usersResult.getData();
					} else {
						throw new BaseException(usersResult.getCause());
					}
					DefaultPartyUserPo user = null;
					if (BeanUtils.isNotEmpty(users)) {
						for (int idx = 0; idx < users.size(); idx++) {
							user = users.get(idx);
							if (BeanUtils.isEmpty(user)) {
								continue;
							}
							String uid = user.getUserId();
							ownerIds.remove(uid);
							ownerIds.add(uid);
						}
					}
				}
			}
		}
		// 当前任务转办人。
		BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
		List<Map<String, String>> lists = bpmTaskChangeRepository.findUserByTask(taskId, BpmTaskChange.STATUS_RUNNING);
		boolean delegatorVisible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
		if (BeanUtils.isNotEmpty(lists)) {
			for (Map<String, String> map : lists) {
				// 人员id
				String eid = map.get("id");
				String oid = map.get("oid");
				if (!delegatorVisible) {
					ownerIds.remove(oid);
				}
				ownerIds.remove(eid);
				ownerIds.add(eid);
			}
		}
		// The list keeps insertion order after the remove-then-add moves. It is empty when there
		// are no matching assignments and no running reassignments.
		return ownerIds;
	}

	/*--------------------------------------处理任务时候填充委派数据-----------------------------------------*/

	public static PartyEntityTransVo buildTrans(List<BpmTaskPo> list, String uid) {
		// A new transfer container is returned even for empty input, and each task adds one
		// TransVo to it.
		PartyEntityTransVo trans = new PartyEntityTransVo();
		if (BeanUtils.isEmpty(list)) {
			return trans;
		}
		// 遍历任务列表。
		for (BpmTaskPo po : list) {
			// 设置任务转办的数据。
			buildTrans(po, uid, trans);
		}
		return trans;
	}

	/**
	 * 构建受理参与人数据。
	 */
	public static void buildTrans(BpmTaskPo task, String uid, PartyEntityTransVo trans) {

		if (BeanUtils.isEmpty(task)) {
			return;
		}

		// The TransVo is added to the shared container before any lookup, so a task has an entry
		// even when it has no assignments.
		PartyEntityTransVo.TransVo transVo = new PartyEntityTransVo.TransVo(task.getId());
		trans.getTrans().add(transVo);

		// Keyed by executor id, with the assignment type as the value. Unlike buildto, groups,
		// orgs and roles are not expanded here, and a repeated executor keeps the type from its
		// last row.
		Map<String, String> transUserMap = new HashMap<String, String>();

		// 取得参与者列表
		BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(task.getId());
		if (BeanUtils.isNotEmpty(assigns)) {
			// 遍历参与人列表。
			for (BpmTaskAssignPo assign : assigns) {
				// 执行人及其类型
				transUserMap.put(assign.getExecutor(), assign.getType());
			}
		}

		// 获取转办用户列表, 转办用户会顶替之前的用户
		// 转办
		boolean isShfit = false;
		BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
		List<Map<String, String>> lists = bpmTaskChangeRepository.findUserByTask(task.getId(), BpmTaskChange.STATUS_RUNNING);
		boolean delegatorVisible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
		if (BeanUtils.isNotEmpty(lists)) {
			for (Map<String, String> map : lists) {
				// 人员id
				String eid = map.get("id");
				String oid = map.get("oid");
				// 转办，被转办人会成为处理人，之前的处理人成为委派人
				if (!delegatorVisible) {
					// The previous handler is not taken out of transUserMap. It is only listed in
					// removeIds.
					transVo.getRemoveIds().add(oid);
				}
				// The new handler is always recorded as an employee, which overwrites any type the
				// same id had from its assignment.
				transUserMap.put(eid, "employee");
				if (uid.equals(eid)) {
					isShfit = true;
				}
			}
		}
		transVo.setTransMap(transUserMap);
		// 非转办的任务标记为普通类型
		if (!isShfit) {
			task.setStatus(TaskType.NORMAL.name());
		}
		// 是否允许转办
		IBpmDefineReader bmpDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine = bmpDefineReader.getBpmProcDefine(task.getProcDefId());
		IBpmNodeDefine bpmNodeDef = bmpDefineReader.getNode(task.getProcDefId(), task.getNodeId());
		IBpmProcExtendDefine ext = bpmProcDefine.getBpmProcExtendDefine();
		BpmDefineAttributes extAttr = ext.getExtendAttributes();
		// 允许转办
		if (BeanUtils.isNotEmpty(extAttr) && extAttr.isAllowTransTo()) {
			if (isShfit) {
				task.setAllowShfit("N");
			}
			if (!hasShfit(bpmNodeDef)) {
				task.setAllowShfit("N");
			}
		} else {
			task.setAllowShfit("N");
		}

		// 催办次数
		BpmTaskReminderRecRepository bpmTaskReminderRecRepository = AppUtil.getBean(BpmTaskReminderRecRepository.class);
		// Reminder count of the REMIND kind for this task and the given user.
		int reminderTimes = bpmTaskReminderRecRepository.getAmountByUserTaskId(task.getId(), uid, ReminderDomain.REMIND.shortValue());
		task.setRemindTimes(reminderTimes);
	}

	/**
	 * Reports whether the node's buttons include one with the alias delegate. Once the node
	 * attributes mark buttons as initialized, the node's configured button list is used. Otherwise
	 * the defaults for the node type are used and the flag is set on the node's attributes, so
	 * later calls on the same node definition read getButtonList instead. A node without
	 * attributes falls back to the defaults on every call.
	 */
	private static boolean hasShfit(IBpmNodeDefine bpmNodeDef) {
		List<Button> buttons = null;
		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
		if (BeanUtils.isNotEmpty(nodeAttributes) && nodeAttributes.isButtonInitialized()) {
			buttons = bpmNodeDef.getButtonList();
		} else {
			if (BeanUtils.isNotEmpty(nodeAttributes)) {
				bpmNodeDef.getLocalProperties().setButtonInitialized(true);
			}
			buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()), true);
		}
		for (Button button : buttons) {
			if ("delegate".equals(button.getAlias())) {
				return true;
			}
		}
		return false;
	}
}
