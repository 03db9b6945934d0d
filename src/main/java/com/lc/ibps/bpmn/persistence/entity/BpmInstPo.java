/*
 * Represents a running process instance and implements IBpmProcInst through plain getters and
 * setters over its fields. Stored columns sit next to working values such as the current node and
 * the current user's rights, and nothing here derives one from another. toString turns the whole
 * object into JSON through JsonUtil, and BpmInstHisPo inherits that behaviour along with every
 * field.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 描述：流程实例（运行中）实体对象
 * </pre>
 */
public class BpmInstPo implements IBpmProcInst, Serializable {

	/**
	 * Fixed at 1; changing it breaks deserialization of data written under the old value.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 流程定义ID */
	private String procDefId;
	/** 流程定义KEY */
	private String procDefKey;
	/** 流程定义名称 */
	private String procDefName;
	/** 引擎流程定义ID */
	private String bpmnDefId;
	/** 引擎流程实例ID */
	private String bpmnInstId;
	/** 业务主键 */
	private String bizKey;
	/** 父实例ID（顶层为"0"） */
	private String parentInstId;
	/** 标题 */
	private String subject;
	/** 状态 */
	private String status;
	/** 是否正式（Y/N） */
	private String isFormmal;
	/** 是否禁止（IBpmProcInst.FORBIDDEN_*） */
	private Short isForbidden;
	/** 表单类型 */
	private String formType;
	/** 表单KEY */
	private String formKey;
	/** 数据模式 */
	private String dataMode;
	/** 结束结果类型 */
	private String resultType;
	/** 创建人 */
	private String createBy;
	/** 创建时间 */
	private Date createTime;
	/** 更新人 */
	private String updateBy;
	/** 更新时间 */
	private Date updateTime;
	/** 结束时间 */
	private Date endTime;
	/** 持续时间 */
	private Long duration;
	/** 当前节点（非持久化） */
	private String curNode;
	/** 当前用户权限（非持久化） */
	private AuthorizeRightVo authorizeRight;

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

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public String getParentInstId() {
		return parentInstId;
	}

	public void setParentInstId(String parentInstId) {
		this.parentInstId = parentInstId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * A Y/N string rather than a boolean, so compare the text.
	 */
	public String getIsFormmal() {
		return isFormmal;
	}

	public void setIsFormmal(String isFormmal) {
		this.isFormmal = isFormmal;
	}

	/**
	 * Short wrapper that may be null; unboxing it before checking can throw NullPointerException.
	 */
	public Short getIsForbidden() {
		return isForbidden;
	}

	public void setIsForbidden(Short isForbidden) {
		this.isForbidden = isForbidden;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	/**
	 * Returns the stored Date itself, and Date is mutable, so callers changing it change this
	 * entity; the same holds for updateTime and endTime.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * Long wrapper, null until set; unlike durMs in BpmApprovePo it does not default to 0.
	 */
	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * Nothing here derives it from status or any other field.
	 */
	public String getCurNode() {
		return curNode;
	}

	public void setCurNode(String curNode) {
		this.curNode = curNode;
	}

	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	/**
	 * Stores the caller's object by reference.
	 */
	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	/**
	 * 字段的JSON。
	 */
	@Override
	public String toString() {
		// Passes the object itself, so a BpmInstHisPo prints through the same call; the output
		// depends on which properties JsonUtil picks up.
		return JsonUtil.getJSONString(this);
	}
}
