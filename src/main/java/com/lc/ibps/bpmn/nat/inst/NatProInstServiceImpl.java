/*
 * Implements the process-instance service on top of Activiti's RuntimeService and
 * ManagementService. A start puts the starter into a copy of the variables as curUser and makes
 * the starter the engine's authenticated user for that call only, then restores the previous user.
 * A start at a chosen node goes through StartProcInstAtNodeCmd. The other methods pass suspend,
 * activate, delete and variable access on to RuntimeService.
 */
package com.lc.ibps.bpmn.nat.inst;

import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.nat.NatExceptionUtil;
import com.lc.ibps.bpmn.nat.cmd.StartProcInstAtNodeCmd;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.impl.identity.Authentication;
import org.springframework.stereotype.Service;

/**
 * 基于Activiti 5.22 RuntimeService的流程实例接口实现。启动时发起人作为引擎的认证用户，
 * 并以变量curUser传入；指定节点启动用自定义命令。
 */
@Service
public class NatProInstServiceImpl implements NatProInstService {

	private static final String END_REASON = "管理员结束流程";

	@Resource
	private RuntimeService runtimeService;
	@Resource
	private ManagementService managementService;

	@Override
	public String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> vars, String startUser) {
		return startProcInst(bpmnDefId, bizKey, vars, startUser, null);
	}

	@Override
	public String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> vars, String startUser, String[] destinations) {
		// vars is copied so the curUser entry does not change the caller's map; a null vars
		// becomes an empty map.
		Map<String, Object> variables = new HashMap<>();
		if (vars != null) {
			variables.putAll(vars);
		}
		// Put after the copy, so it overrides any curUser the caller passed.
		variables.put("curUser", startUser);
		// Authentication is thread-bound, so the previous user is saved; the finally block puts it
		// back even when the start fails.
		String prevUser = Authentication.getAuthenticatedUserId();
		Authentication.setAuthenticatedUserId(startUser);
		try {
			if (destinations == null || destinations.length == 0) {
				return runtimeService.startProcessInstanceById(bpmnDefId, bizKey, variables).getId();
			}
			// Only the first destination is used; later entries are ignored.
			return managementService.executeCommand(new StartProcInstAtNodeCmd(bpmnDefId, bizKey, variables, destinations[0]));
		} catch (ActivitiException e) {
			// Activiti exceptions are converted by NatExceptionUtil.unwrap before they leave this
			// method.
			throw NatExceptionUtil.unwrap(e);
		} finally {
			Authentication.setAuthenticatedUserId(prevUser);
		}
	}

	@Override
	public void suspendProcInstById(String bpmnInstId) {
		runtimeService.suspendProcessInstanceById(bpmnInstId);
	}

	@Override
	public void activateProcInstById(String bpmnInstId) {
		runtimeService.activateProcessInstanceById(bpmnInstId);
	}

	@Override
	public void endProcInst(String bpmnInstId) {
		// Deletes the running instance with the fixed reason END_REASON.
		runtimeService.deleteProcessInstance(bpmnInstId, END_REASON);
	}

	@Override
	public Map<String, Object> getVariables(String bpmnInstId) {
		return new HashMap<>(runtimeService.getVariables(bpmnInstId));
	}

	@Override
	public Object getVariable(String executionId, String name) {
		return runtimeService.getVariable(executionId, name);
	}

	@Override
	public void setVariable(String executionId, String name, Object value) {
		runtimeService.setVariable(executionId, name, value);
	}

	@Override
	public void setVariableLocal(String executionId, String name, Object value) {
		runtimeService.setVariableLocal(executionId, name, value);
	}
}
