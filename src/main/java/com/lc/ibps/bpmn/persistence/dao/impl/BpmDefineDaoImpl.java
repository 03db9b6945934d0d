/*
 * Write-side MyBatis access to BpmDefinePo rows. Apart from getNamespace, each method passes its
 * arguments to one named update or delete statement, either as a single defId or as named
 * parameters. updateToMain is the only method that runs two statements, and their order is fixed.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineDaoImpl extends MyBatisDaoImpl<String, BpmDefinePo> implements BpmDefineDao {

	/**
	 * Statement keys such as updateStatus and delByParent are looked up under this fully qualified
	 * entity class name.
	 */
	@Override
	public String getNamespace() {
		return BpmDefinePo.class.getName();
	}

	/**
	 * Both steps receive the same defId. The reset must run before the marking step, or it would
	 * undo the main-version mark just set.
	 */
	@Override
	public void updateToMain(String defId) {
		// 重置非主版本
		this.updateByKey("updateNotMainVersion", defId);
		// 设置为主版本
		this.updateByKey("updateToMainVersion", defId);
	}

	@Override
	public void updateStatus(String defId, String status) {
		updateByKey("updateStatus", b().a("defId", defId).a("status", status).p());
	}

	@Override
	public void updateDefineType(String typeId, List<String> defIds) {
		updateByKey("updateDefineType", b().a("list", defIds).a("typeId", typeId).p());
	}

	@Override
	public void delActByteArrayByDefId(String defId) {
		deleteByKey("delActByteArrayByDefId", defId);
	}

	@Override
	public void delActDeployByDefId(String defId) {
		deleteByKey("delActDeployByDefId", defId);
	}

	@Override
	public void delActDefByDefId(String defId) {
		deleteByKey("delActDefByDefId", defId);
	}

	@Override
	public void delByParent(String parentDefId, String parentNodeId) {
		deleteByKey("delByParent", b().a("parentDefId", parentDefId).a("parentNodeId", parentNodeId).p());
	}
}
