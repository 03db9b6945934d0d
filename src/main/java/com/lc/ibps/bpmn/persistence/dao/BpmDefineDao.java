/*
 * Write DAO for process definitions. Besides the inherited IDao operations, it sets a definition
 * as main, changes status or type, and removes the engine records behind a definition. The
 * byte-array delete must run before the definition row is removed.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.util.List;

/**
 * <pre>
 * 描述：流程定义 Dao接口
 * </pre>
 */
public interface BpmDefineDao extends IDao<String, BpmDefinePo> {

	/**
	 * 设为该定义key的唯一主版本。
	 */
	void updateToMain(String defId);

	void updateStatus(String defId, String status);

	void updateDefineType(String typeId, List<String> defIds);

	/**
	 * 删除该定义部署在引擎中的资源（ACT_GE_BYTEARRAY）；须在定义记录删除前调用。
	 */
	void delActByteArrayByDefId(String defId);

	/**
	 * 删除该定义的引擎部署（ACT_RE_DEPLOYMENT）。
	 */
	void delActDeployByDefId(String defId);

	/**
	 * 删除该定义的引擎流程定义（ACT_RE_PROCDEF）。
	 */
	void delActDefByDefId(String defId);

	/**
	 * 删除父流程某节点的外部子流程副本。
	 */
	void delByParent(String parentDefId, String parentNodeId);
}
