// Stand-in for the other server: in-memory form rights of the form server.
package com.lc.ibps.form.api.impl;

import com.lc.ibps.form.api.IFormRightsMgrService;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.vo.PermissionVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 表单权限的内存实现：保存收到的权限，并可按流程KEY查回。
 */
@Service
public class FormRightsMgrServiceImpl implements IFormRightsMgrService {

	private final List<PermissionVo> permissions = new CopyOnWriteArrayList<PermissionVo>();

	@Override
	public synchronized void saveFlowPermission(PermissionVo permissionVo) {
		for (PermissionVo old : permissions) {
			if (Objects.equals(old.getFlowKey(), permissionVo.getFlowKey()) && Objects.equals(old.getNodeId(), permissionVo.getNodeId())
					&& Objects.equals(old.getRightsScope(), permissionVo.getRightsScope())) {
				permissions.remove(old);
			}
		}
		permissions.add(permissionVo);
	}

	@Override
	public synchronized void resetFlowPermission(PermissionVo permissionVo) {
		for (PermissionVo old : permissions) {
			if (Objects.equals(old.getFlowKey(), permissionVo.getFlowKey())
					&& (permissionVo.getNodeId() == null || permissionVo.getNodeId().equals(old.getNodeId()))
					&& (permissionVo.getRightsScope() == null || permissionVo.getRightsScope().equals(old.getRightsScope()))) {
				permissions.remove(old);
			}
		}
	}

	@Override
	public synchronized void copyPermissionByFlowKey(BpmFormPermissionVo bpmFormPermissionVo) {
		for (PermissionVo old : findByFlowKey(bpmFormPermissionVo.getOldFlowKey())) {
			JSONObject json = JSONObject.fromObject(old.getPermission());
			json.put("flowKey", bpmFormPermissionVo.getNewFlowKey());
			saveFlowPermission(new PermissionVo(json.toString()));
		}
	}

	/**
	 * 流程KEY下保存的全部表单权限。
	 */
	public List<PermissionVo> findByFlowKey(String flowKey) {
		List<PermissionVo> list = new ArrayList<PermissionVo>();
		for (PermissionVo permissionVo : permissions) {
			if (Objects.equals(permissionVo.getFlowKey(), flowKey)) {
				list.add(permissionVo);
			}
		}
		return list;
	}
}
