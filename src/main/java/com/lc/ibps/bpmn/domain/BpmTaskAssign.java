/*
 * Stores and removes candidate rows for a task; each row ties the task id and its process-instance
 * id to one executor id and a party type. addCandidate adds the given identities next to any rows
 * already there. addAssign first deletes every row of the task and then writes one employee row
 * per user id, so it replaces the candidate set. Both paths go through the private add, which
 * builds each row and writes it straight through the DAO instead of through the domain's held
 * data. delByInst removes the rows of whole instances in one call.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 任务候选人 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmTaskAssign extends AbstractDomain<String, BpmTaskAssignPo> {

	@Resource
	private BpmTaskAssignDao bpmTaskAssignDao;

	@Resource
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;

	@Override
	protected IDao<String, BpmTaskAssignPo> getInternalDao() {
		return bpmTaskAssignDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskAssignPo> getInternalQueryDao() {
		return bpmTaskAssignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// The same runtime cache name is used by BpmTaskChange, BpmTaskChangeAssign,
		// BpmTaskReminderRec and BpmTaskSign.
		return "ibps.bpm.running";
	}

	@Resource
	private BpmTaskRepository bpmTaskRepository;

	/**
	 * 添加任务候选人：用户以employee类型保存，组以其组类型保存。
	 */
	public void addCandidate(BpmTaskPo task, List<BpmIdentity> identityList) {
		// A null or empty list writes nothing.
		if (BeanUtils.isEmpty(identityList)) {
			return;
		}
		for (BpmIdentity identity : identityList) {
			// An identity typed as employee keeps the employee value. Every other identity is
			// stored under its getGroupType value, so the row names the kind of group rather than
			// a generic non-employee type.
			String type = PartyType.EMPLOYEE.getValue().equals(identity.getType()) ? PartyType.EMPLOYEE.getValue() : identity.getGroupType();
			add(task, type, identity.getId());
		}
	}

	public void addCandidate(String taskId, List<BpmIdentity> identityList) {
		// The task is loaded first because add needs both its id and its process-instance id.
		addCandidate(bpmTaskRepository.get(taskId), identityList);
	}

	/**
	 * 指定执行人：以这些用户替换任务原有的候选人。
	 */
	public void addAssign(BpmTaskPo task, String[] userIds) {
		// Deleting first makes this a replacement. Calling it twice with ["u1"] leaves one row,
		// not two, and an empty array leaves the task with no candidates.
		delByTask(task.getId());
		for (String userId : userIds) {
			add(task, PartyType.EMPLOYEE.getValue(), userId);
		}
	}

	public void delByTask(String taskId) {
		bpmTaskAssignDao.deleteByKey("delByTask", taskId);
	}

	public void delByInst(List<String> instList) {
		if (BeanUtils.isEmpty(instList)) {
			return;
		}
		// The instance ids go to the mapped "delByInst" statement under the key "list". The early
		// return above means that statement never gets an empty list.
		bpmTaskAssignDao.deleteByKey("delByInst", b().a("list", instList).p());
	}

	private void add(BpmTaskPo task, String type, String executor) {
		BpmTaskAssignPo po = new BpmTaskAssignPo();
		po.setTaskId(task.getId());
		po.setProcInstId(task.getProcInstId());
		po.setType(type);
		po.setExecutor(executor);
		// Each row gets its own generated id, so adding the same executor twice creates two rows.
		po.setId(UniqueIdUtil.getId());
		bpmTaskAssignDao.create(po);
	}
}
