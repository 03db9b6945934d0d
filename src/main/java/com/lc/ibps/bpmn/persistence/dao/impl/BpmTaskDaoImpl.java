/*
 * Write-side MyBatis access to BpmTaskPo rows: deletes by task, by a list of instances or by
 * parent, and updates for lock state, suspend state, type, and an adjustment keyed by an execution
 * id. Each method forwards its arguments to one named statement.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
@SuppressWarnings("unchecked")
public class BpmTaskDaoImpl extends MyBatisDaoImpl<String, BpmTaskPo> implements BpmTaskDao {

	@Override
	public String getNamespace() {
		return BpmTaskPo.class.getName();
	}

	@Override
	public void delByTask(String taskId) {
		deleteByKey("delByTask", taskId);
	}

	@Override
	public void delByInst(List<String> instList) {
		// The instance id list is passed as the whole parameter, not under a named key.
		deleteByKey("delByInst", instList);
	}

	@Override
	public void delByParent(String parentId) {
		deleteByKey("delByParent", parentId);
	}

	@Override
	public void lock(String taskId, String lockUser, int lockState) {
		updateByKey("lockById", b().a("id", taskId).a("lockUser", lockUser).a("lockState", lockState).p());
	}

	@Override
	public void multipleInstancesRejectAdjust(String rejectAfterExecutionId) {
		updateByKey("multipleInstancesRejectAdjust", rejectAfterExecutionId);
	}

	@Override
	public void updateSuspendState(String processInstId, int state) {
		// processInstId is bound under the key bpmnInstId, which is the name the statement
		// receives.
		updateByKey("updateSuspendState", b().a("bpmnInstId", processInstId).a("state", state).p());
	}

	@Override
	public void updateTypeIdByDefId(String typeId, List<String> defIds) {
		updateByKey("updateTypeIdByDefId", b().a("typeId", typeId).a("defIds", defIds).p());
	}
}
