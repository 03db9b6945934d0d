/*
 * Records agent and shift hand-overs of a task as one header row per task owner, with status
 * running, plus one child row per person taking over, linked through mainId. assign writes these
 * rows when a hand-over is registered. complete later passes the finish status, the running
 * status, the completing user and the current time to the mapped "complete" update for the task.
 * Both methods write through the DAOs directly and never touch the domain's held data.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 任务转办/代理 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmTaskChange extends AbstractDomain<String, BpmTaskChangePo> {

	@Resource
	private BpmTaskChangeDao bpmTaskChangeDao;

	@Resource
	private BpmTaskChangeQueryDao bpmTaskChangeQueryDao;

	@Override
	protected IDao<String, BpmTaskChangePo> getInternalDao() {
		return bpmTaskChangeDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangePo> getInternalQueryDao() {
		return bpmTaskChangeQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/** 状态：进行中 */
	public static final String STATUS_RUNNING = "running";
	/** 状态：已完成 */
	public static final String STATUS_FINISH = "finish";
	/** 类型：代理 */
	public static final String TYPE_AGENT = "agent";
	/** 类型：转办 */
	public static final String TYPE_SHIFT = "shift";

	@Resource
	private BpmTaskChangeAssignDao bpmTaskChangeAssignDao;

	/**
	 * 任务创建时登记代理：键为被代理人（任务所属人）ID，值为其代理人。
	 */
	public void assign(BpmTaskPo task, Map<String, List<BpmIdentity>> agentIdentityMap) {
		// The two-argument form always registers the agent type.
		assign(task, agentIdentityMap, TYPE_AGENT);
	}

	/**
	 * 登记类型为changeType（代理agent / 转办shift）的进行中记录：键为任务所属人，值为接手人。
	 */
	public void assign(BpmTaskPo task, Map<String, List<BpmIdentity>> agentIdentityMap, String changeType) {
		// A null or empty map writes nothing.
		if (BeanUtils.isEmpty(agentIdentityMap)) {
			return;
		}
		for (Map.Entry<String, List<BpmIdentity>> entry : agentIdentityMap.entrySet()) {
			// An owner with no takers gets no header row, so every header written here has at
			// least one child row.
			if (BeanUtils.isEmpty(entry.getValue())) {
				continue;
			}
			BpmTaskChangePo po = new BpmTaskChangePo();
			// The header id is generated before insert so the child rows below can point at it
			// through mainId. For example, {"u1":[a,b], "u2":[]} gives one header for u1 with two
			// child rows, and nothing for u2.
			po.setId(UniqueIdUtil.getId());
			po.setTaskId(task.getId());
			po.setTaskName(task.getName());
			po.setTaskSubject(task.getSubject());
			po.setNodeId(task.getNodeId());
			po.setProcInstId(task.getProcInstId());
			po.setOwnerId(entry.getKey());
			po.setChangeType(changeType);
			// Every new record starts as running; only complete moves it to finish.
			po.setStatus(STATUS_RUNNING);
			po.setCreateTime(new Date());
			bpmTaskChangeDao.create(po);
			for (BpmIdentity identity : entry.getValue()) {
				BpmTaskChangeAssignPo assign = new BpmTaskChangeAssignPo();
				assign.setId(UniqueIdUtil.getId());
				assign.setMainId(po.getId());
				// The child keeps the identity's own type, unlike BpmTaskAssign, which stores
				// non-employees under their group type.
				assign.setType(identity.getType());
				assign.setExecutor(identity.getId());
				bpmTaskChangeAssignDao.create(assign);
			}
		}
	}

	/**
	 * 任务完成时把其进行中的转办/代理记录置为已完成。
	 */
	public void complete(BpmDelegateTask delegateTask, String curUser) {
		// The parameters are taskId, executorId (the completing user), status=finish,
		// runningStatus=running and completeTime=now. Which rows change is decided by the mapped
		// "complete" statement.
		bpmTaskChangeDao.updateByKey("complete", b().a("taskId", delegateTask.getId()).a("executorId", curUser)
				.a("status", STATUS_FINISH).a("runningStatus", STATUS_RUNNING).a("completeTime", new Date()).p());
	}
}
