/*
 * Records one pass of a process through a node, with a status taken from the EXEC_STATUS
 * constants, and links it to incoming edges and source executions held in three lists. The lists
 * start empty, so the add methods can append straight away. addSrcExec and addSrcProcExec drop
 * null arguments, while addExecSeq appends whatever it is given. Replacing a list through its
 * setter swaps the reference, and a null list then makes the matching add method throw
 * NullPointerException.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 描述：流程执行路径的节点经过 实体对象
 * </pre>
 */
public class BpmExecPo implements Serializable {

	/**
	 * Fixed at 1; changing it breaks deserialization of instances written under the old value.
	 */
	private static final long serialVersionUID = 1L;

	/** 执行状态：初始 */
	public static final Short EXEC_STATUS_INIT = 0;
	/** 执行状态：完成 */
	public static final Short EXEC_STATUS_COMPLETE = 1;
	/** 执行状态：驳回 */
	public static final Short EXEC_STATUS_REJECT = 2;
	/** 执行状态：被驳回 */
	public static final Short EXEC_STATUS_REJECT_BY = 3;
	/** 执行状态：取消 */
	public static final Short EXEC_STATUS_CANCEL = 4;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String procDefId;
	/** 流程实例ID */
	private String procInstId;
	/** 父流程实例ID（"0"为无） */
	private String parentProcInstId;
	/** 节点ID */
	private String nodeId;
	/** 节点名称 */
	private String nodeName;
	/** 节点类型 */
	private String nodeType;
	/** 任务ID（自动节点为"0"） */
	private String taskId;
	/** 执行人ID（"0"为无） */
	private String exerId;
	/** 执行状态，新建时为初始 */
	private Short execStatus = EXEC_STATUS_INIT;
	/** 是否多实例任务（0/1） */
	private Short isMulitiTask;
	/** 是否网关汇聚（0/1） */
	private Short isGatewayMetjoin;
	/** 是否加签（0/1） */
	private Short interpose;
	/** 任务令牌 */
	private String taskToken;
	/** 驳回目标节点 */
	private String targetNode;
	/** 开始时间 */
	private Date startTime;
	/** 结束时间 */
	private Date endTime;
	/** 创建时间 */
	private Date createTime;
	/** 待保存的进入连线（非持久） */
	private List<BpmExecSeqPo> execSeqList = new ArrayList<BpmExecSeqPo>();
	/** 来源执行列表（非持久） */
	private List<BpmExecPo> srcExecList = new ArrayList<BpmExecPo>();
	/** 来源流程执行列表（非持久） */
	private List<BpmExecPo> srcProcExecList = new ArrayList<BpmExecPo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getParentProcInstId() {
		return parentProcInstId;
	}

	public void setParentProcInstId(String parentProcInstId) {
		this.parentProcInstId = parentProcInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getExerId() {
		return exerId;
	}

	public void setExerId(String exerId) {
		this.exerId = exerId;
	}

	/**
	 * Returns a Short, so compare it with the constants using equals; == compares references.
	 */
	public Short getExecStatus() {
		return execStatus;
	}

	/**
	 * Accepts any Short; it is not checked against the five status constants.
	 */
	public void setExecStatus(Short execStatus) {
		this.execStatus = execStatus;
	}

	/**
	 * Short flag that may be null when never set, so unboxing it directly can throw.
	 */
	public Short getIsMulitiTask() {
		return isMulitiTask;
	}

	public void setIsMulitiTask(Short isMulitiTask) {
		this.isMulitiTask = isMulitiTask;
	}

	public Short getIsGatewayMetjoin() {
		return isGatewayMetjoin;
	}

	public void setIsGatewayMetjoin(Short isGatewayMetjoin) {
		this.isGatewayMetjoin = isGatewayMetjoin;
	}

	public Short getInterpose() {
		return interpose;
	}

	public void setInterpose(Short interpose) {
		this.interpose = interpose;
	}

	public String getTaskToken() {
		return taskToken;
	}

	public void setTaskToken(String taskToken) {
		this.taskToken = taskToken;
	}

	public String getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the live list, so adding to the returned list has the same effect as calling
	 * addExecSeq.
	 */
	public List<BpmExecSeqPo> getExecSeqList() {
		return execSeqList;
	}

	/**
	 * Stores the given reference; null here makes a later addExecSeq fail.
	 */
	public void setExecSeqList(List<BpmExecSeqPo> execSeqList) {
		this.execSeqList = execSeqList;
	}

	public List<BpmExecPo> getSrcExecList() {
		return srcExecList;
	}

	/**
	 * Same rule: a null list makes a later addSrcExec throw, even for a non-null argument.
	 */
	public void setSrcExecList(List<BpmExecPo> srcExecList) {
		this.srcExecList = srcExecList;
	}

	public List<BpmExecPo> getSrcProcExecList() {
		return srcProcExecList;
	}

	public void setSrcProcExecList(List<BpmExecPo> srcProcExecList) {
		this.srcProcExecList = srcProcExecList;
	}

	/**
	 * Unlike the two source adders, this does not skip null, so a null edge is appended as an
	 * element.
	 */
	public void addExecSeq(BpmExecSeqPo execSeq) {
		execSeqList.add(execSeq);
	}

	/**
	 * 来源执行不存在（如首个执行的来源"0"）时不加入。
	 */
	public void addSrcExec(BpmExecPo srcExec) {
		if (srcExec != null) {
			srcExecList.add(srcExec);
		}
	}

	/**
	 * A null source process execution is skipped, so the list only grows with real entries.
	 */
	public void addSrcProcExec(BpmExecPo srcProcExec) {
		if (srcProcExec != null) {
			srcProcExecList.add(srcProcExec);
		}
	}

}
