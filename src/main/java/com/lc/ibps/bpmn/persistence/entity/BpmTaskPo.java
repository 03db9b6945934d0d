/*
 * Represents one open workflow task as kept by the business layer and exposed through IBpmTask,
 * with engine and business ids, definition, node, owner, status, priority, due time, suspend and
 * lock flags and reminder count. Owner and party type names, the identity list and its empty flag,
 * the current user's rights and the skip result are filled at runtime and not stored. Suspend and
 * lock fields are meant to hold the Integer constants declared at the top.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipResult;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 描述：流程任务 实体对象（只保存未完成的任务，ID即引擎任务ID）
 * </pre>
 */
public class BpmTaskPo implements IBpmTask, Serializable {

	private static final long serialVersionUID = 1L;

	/** 已锁定 */
	public static final Integer LOCK = 1;
	/** 未锁定 */
	public static final Integer UNLOCK = 0;
	/** 挂起（同引擎挂起状态） */
	public static final Integer SUSPEND = 2;
	/** 激活（同引擎激活状态） */
	public static final Integer UNSUSPEND = 1;

	/** 主键 */
	private String id;
	/** 引擎任务ID */
	private String taskId;
	/** 任务名称 */
	private String name;
	/** 标题 */
	private String subject;
	/** 流程实例ID */
	private String procInstId;
	/** 引擎流程实例ID */
	private String bpmnInstId;
	/** 引擎流程定义ID */
	private String bpmnDefId;
	/** 流程定义ID */
	private String procDefId;
	/** 流程定义KEY */
	private String procDefKey;
	/** 流程定义名称 */
	private String procDefName;
	/** 节点ID */
	private String nodeId;
	/** 执行ID */
	private String execId;
	/** 任务所属人 */
	private String ownerId;
	/** 任务所属人名称（非持久化） */
	private String ownerName;
	/** 执行人类型名称（非持久化） */
	private String partyTypeName;
	/** 状态 */
	private String status;
	/** 优先级 */
	private int priority;
	/** 到期时间 */
	private Date dueTime;
	/** 挂起状态（SUSPEND/UNSUSPEND） */
	private int suspendState;
	/** 锁定状态（LOCK/UNLOCK） */
	private Integer lockState;
	/** 锁定人 */
	private String lockUser;
	/** 分类ID */
	private String typeId;
	/** 是否允许转办 */
	private String allowShfit;
	/** 催办次数 */
	private int remindTimes;
	/** 是否无执行人（非持久化） */
	private boolean identityEmpty;
	/** 执行人列表（非持久化） */
	private List<BpmIdentity> identityList;
	/** 当前用户权限（非持久化） */
	private AuthorizeRightVo authorizeRight;
	/** 跳过判断结果（非持久化） */
	private SkipResult skipResult = new SkipResult();

	/**
	 * id and taskId have separate setters and nothing here keeps them equal, so code relying on
	 * them matching must set both.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getExecId() {
		return execId;
	}

	public void setExecId(String execId) {
		this.execId = execId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getPartyTypeName() {
		return partyTypeName;
	}

	public void setPartyTypeName(String partyTypeName) {
		this.partyTypeName = partyTypeName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	/**
	 * A primitive int, so a new task reports 0, which is neither SUSPEND (2) nor UNSUSPEND (1).
	 * UNSUSPEND shares the value 1 with LOCK, so test this field only against the suspend
	 * constants.
	 */
	public int getSuspendState() {
		return suspendState;
	}

	public void setSuspendState(int suspendState) {
		this.suspendState = suspendState;
	}

	/**
	 * An Integer that starts null; unboxing it before a value is set throws NullPointerException,
	 * while LOCK.equals(getLockState()) just yields false.
	 */
	public Integer getLockState() {
		return lockState;
	}

	public void setLockState(Integer lockState) {
		this.lockState = lockState;
	}

	/**
	 * Setting lockState leaves this untouched, so the lock owner and the lock state must be
	 * updated together.
	 */
	public String getLockUser() {
		return lockUser;
	}

	public void setLockUser(String lockUser) {
		this.lockUser = lockUser;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getAllowShfit() {
		return allowShfit;
	}

	public void setAllowShfit(String allowShfit) {
		this.allowShfit = allowShfit;
	}

	/**
	 * Starts at 0 and the setter replaces the count, so recording one more reminder means reading,
	 * adding one and writing back.
	 */
	public int getRemindTimes() {
		return remindTimes;
	}

	public void setRemindTimes(int remindTimes) {
		this.remindTimes = remindTimes;
	}

	/**
	 * Set by callers and never derived from identityList, so it can disagree with that list when
	 * only one of them is updated.
	 */
	public boolean isIdentityEmpty() {
		return identityEmpty;
	}

	public void setIdentityEmpty(boolean identityEmpty) {
		this.identityEmpty = identityEmpty;
	}

	public List<BpmIdentity> getIdentityList() {
		return identityList;
	}

	public void setIdentityList(List<BpmIdentity> identityList) {
		this.identityList = identityList;
	}

	/**
	 * Null until a caller sets it.
	 */
	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	/**
	 * Starts as a new SkipResult, so it is non-null unless setSkipResult(null) is called.
	 */
	@Override
	public SkipResult getSkipResult() {
		return skipResult;
	}

	@Override
	public void setSkipResult(SkipResult skipResult) {
		this.skipResult = skipResult;
	}

	/**
	 * 字段的JSON。
	 */
	@Override
	public String toString() {
		// Every call, including implicit ones from logging or string concatenation, runs
		// JsonUtil.getJSONString over this whole object.
		return JsonUtil.getJSONString(this);
	}
}
