/*
 * Records one vote in a countersign. It holds the definition, business and engine instance, node
 * and task, the person entitled to vote and the person who actually voted, the vote and its time,
 * and the overall sign result. Index, batch and privilege add ordering, grouping and special-right
 * details. Every field is a plain value with no checks.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 描述：会签投票 实体对象
 * </pre>
 */
public class BpmTaskSignPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String defId;
	/** 流程实例ID */
	private String instId;
	/** 引擎流程实例ID */
	private String actInstId;
	/** 节点ID */
	private String nodeId;
	/** 任务ID */
	private String taskId;
	/** 投票人ID */
	private String qualifiedId;
	/** 创建时间 */
	private Date createTime;
	/** 投票结果 */
	private String voteResult;
	/** 实际投票人ID */
	private String voteId;
	/** 投票时间 */
	private Date voteTime;
	/** 会签结果 */
	private String signResult;
	/** 序号 */
	private Short index;
	/** 批次 */
	private String batch;
	/** 特权 */
	private String privilege;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getActInstId() {
		return actInstId;
	}

	public void setActInstId(String actInstId) {
		this.actInstId = actInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * The id of the person the vote was assigned to; getVoteId may name someone else who actually
	 * cast it.
	 */
	public String getQualifiedId() {
		return qualifiedId;
	}

	public void setQualifiedId(String qualifiedId) {
		this.qualifiedId = qualifiedId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getVoteResult() {
		return voteResult;
	}

	public void setVoteResult(String voteResult) {
		this.voteResult = voteResult;
	}

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public Date getVoteTime() {
		return voteTime;
	}

	public void setVoteTime(Date voteTime) {
		this.voteTime = voteTime;
	}

	/**
	 * Carries the countersign's overall outcome beside this single vote's voteResult; setting one
	 * never changes the other.
	 */
	public String getSignResult() {
		return signResult;
	}

	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}

	/**
	 * A boxed Short: null until set and limited to -32768 through 32767.
	 */
	public Short getIndex() {
		return index;
	}

	public void setIndex(Short index) {
		this.index = index;
	}

	/**
	 * A String, so if batches are ever sorted as text, "10" comes before "9".
	 */
	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
}
