/*
 * Works out which privilege modes a user holds on a sign node, and forwards sign-task creation and
 * the recording of privileges and sign results to the task and task-sign domain objects.
 * getPrivilege builds one plugin session from the process variables and data object. It resolves
 * each privilege item's user rules into identities and keeps the item's mode when the user or one
 * of the user's orgs is among them. The collected modes then pass through after, which reduces
 * them to ALL alone whenever ALL was granted.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.plugin.factory.BpmPluginSessionFactory;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.SignService;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class SignServiceImpl implements SignService {
	@Resource
	private BpmPluginSessionFactory bpmPluginSessionFactory;	
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTask bpmTaskDomain;
	
	@Resource
	private BpmTaskSign bpmTaskSignDomain;
	
	
	public ResultMessage addSignTask(String curUser, Boolean isSuper,String taskId, String[] aryUsers,
			String[] messageTypes, String addReason) {
		// Passed through unchanged; the task domain produces the ResultMessage.
		return bpmTaskDomain.addSignTask(curUser, isSuper, taskId, aryUsers, messageTypes, addReason);
	}

	@Override
	public List<PrivilegeMode> getPrivilege(String userId, List<String> orgIds, SignNodeDefine signNodeDef, Map<String, Object> variables, DataObjectModel dataObject) {
		// A node with no privilege items gives an empty list, and no plugin session is built.
		List<PrivilegeItem> privilegeList = signNodeDef.getPrivilegeList();
		List<PrivilegeMode> privilegeModes = new ArrayList<PrivilegeMode>();
		if(BeanUtils.isEmpty(privilegeList)){
			return privilegeModes;
		}
		// Built once and shared by every item's rule query.
		BpmUserCalcPluginSession pluginSession = bpmPluginSessionFactory.buildBpmUserCalcPluginSession(variables, dataObject);
		for(PrivilegeItem item : privilegeList) {
			// Items without user rules grant nothing.
			if(BeanUtils.isEmpty(item.getUserRuleList())){
				continue;
			}
			List<BpmIdentity> bpmIdentities = UserAssignRuleQueryHelper.query(item.getUserRuleList(), pluginSession);
			for(BpmIdentity bpmIdentity : bpmIdentities) {
				// An item grants its mode when a resolved identity is the user or one of the
				// user's orgs (a party identity of group type org). Other identity types never
				// grant. The break keeps each item to at most one entry.
				if(bpmIdentity.getType().equals("employee") 
						&& bpmIdentity.getId().equals(userId)) {
						privilegeModes.add(item.getPrivilegeMode());
						break;
				} else if("org".equals(bpmIdentity.getGroupType()) 
						&& containOrg(orgIds, bpmIdentity.getId())){
						privilegeModes.add(item.getPrivilegeMode());
						break;
				}
			}
		}
		// E.g. items granting A and ALL end as [ALL]; without ALL the list keeps every granted
		// mode in item order, duplicates included.
		after(privilegeModes);
		return privilegeModes;
	}
	
	/**
	 * 判断是否包含该组织
	 */
	private boolean containOrg(List<String> orgIds, String orgId) {
		// Linear scan comparing each org id with equals; an empty orgIds list gives false.
		for(String id : orgIds) {
			if(id.equals(orgId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 结束后续处理
	 * @param privilegeModes
	 */
	private void after(List<PrivilegeMode> privilegeModes) {
		// Modifies the caller's list in place instead of returning a new one.
		boolean hasAll = false;
		for(PrivilegeMode mode : privilegeModes) {
			if(mode.equals(PrivilegeMode.ALL)) {
				hasAll = true;
				break;
			}
		}
		if(hasAll) {
			privilegeModes.clear();
			privilegeModes.add(PrivilegeMode.ALL);
		}
	}

	@Override
	public void setPrivilege(String taskId, Integer loopCounter, String privilege) {
		// Task id, loop counter and privilege go straight to the task-sign domain object;
		// setSignResult below forwards the same way.
		bpmTaskSignDomain.setPrivilege(taskId, loopCounter, privilege);
	}

	@Override
	public void setSignResult(String taskId, Integer loopCounter, String signResult) {
		bpmTaskSignDomain.setSignResult(taskId, loopCounter, signResult);
	}
}
