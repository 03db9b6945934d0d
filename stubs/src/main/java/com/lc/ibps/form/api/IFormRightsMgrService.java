// Stand-in for the other server: client of the form server's form rights.
package com.lc.ibps.form.api;

import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.vo.PermissionVo;

/**
 * 表单服务的流程表单权限接口。
 */
public interface IFormRightsMgrService {

	/**
	 * 保存一份流程表单权限（同一流程KEY、节点与范围只保留最新一份）。
	 */
	void saveFlowPermission(PermissionVo permissionVo);

	/**
	 * 清除流程KEY下的表单权限；节点或范围为空时不按其过滤。
	 */
	void resetFlowPermission(PermissionVo permissionVo);

	/**
	 * 把旧流程KEY的表单权限复制到新流程KEY。
	 */
	void copyPermissionByFlowKey(BpmFormPermissionVo bpmFormPermissionVo);
}
