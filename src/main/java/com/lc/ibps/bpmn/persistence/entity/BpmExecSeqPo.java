/*
 * Represents one edge of the execution path, naming a source execution, a source process execution
 * and the target execution by id, plus a creation time.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 描述：流程执行路径的连线 实体对象
 * </pre>
 */
public class BpmExecSeqPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 来源执行ID（"0"为无） */
	private String srcExecId;
	/** 来源流程执行ID（"0"为无） */
	private String srcProcExecId;
	/** 目标执行ID */
	private String targetExecId;
	/** 创建时间 */
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The id is kept as text; this class does not turn the marker value into null, so callers
	 * compare strings.
	 */
	public String getSrcExecId() {
		return srcExecId;
	}

	public void setSrcExecId(String srcExecId) {
		this.srcExecId = srcExecId;
	}

	public String getSrcProcExecId() {
		return srcProcExecId;
	}

	public void setSrcProcExecId(String srcProcExecId) {
		this.srcProcExecId = srcProcExecId;
	}

	public String getTargetExecId() {
		return targetExecId;
	}

	public void setTargetExecId(String targetExecId) {
		this.targetExecId = targetExecId;
	}

	/**
	 * Returns the stored Date itself, and Date is mutable, so changing it changes this entity.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
