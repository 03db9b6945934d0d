/*
 * Represents a process definition and, through IBpmDefine, exposes its XML as if it were its own
 * fields, while the text actually lives in an embedded BpmDefineXmlPo. XML getters read through
 * that object and return null when it is absent, whereas XML setters create it on first write
 * through xml(). getId and setId are aliases for defId, so both names change the same field. clone
 * gives the copy its own BpmDefineXmlPo, but the other reference fields, including the lists used
 * for import and export, stay shared with the original.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 描述：流程定义 实体对象；设计器XML、BPMN XML存于内嵌的BpmDefineXmlPo
 * </pre>
 */
public class BpmDefinePo implements IBpmDefine, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键（流程定义ID） */
	private String defId;
	/** 名称 */
	private String name;
	/** 定义key */
	private String defKey;
	/** 描述 */
	private String desc;
	/** 分类ID */
	private String typeId;
	/** 状态（draft、deploy、forbidden、forbidden_instance、suspend） */
	private String status;
	/** 测试状态（test、run） */
	private String testStatus;
	/** 版本号 */
	private Integer version;
	/** 是否主版本（Y/N） */
	private String isMain;
	/** 主版本定义ID */
	private String mainDefId;
	/** 引擎流程定义ID */
	private String bpmnDefId;
	/** 引擎部署ID */
	private String bpmnDeployId;
	/** 业务对象编码 */
	private String boCode;
	/** 业务对象版本 */
	private Integer boVersion;
	/** 父流程定义ID（外部子流程副本） */
	private String parentDefId;
	/** 父流程节点ID */
	private String parentNodeId;
	/** 复制来源定义ID */
	private String srcDefId;
	/** 创建人 */
	private String createBy;
	/** 创建时间 */
	private Date createTime;
	/** 更新人 */
	private String updateBy;
	/** 更新时间 */
	private Date updateTime;
	/** 定义XML（存于定义XML表） */
	private BpmDefineXmlPo bpmDefineXmlPo;
	/** 当前用户权限（不存储） */
	private AuthorizeRightVo authorizeRight;
	/** 是否有引导（不存储） */
	private boolean hasGuide;
	/** 是否已收藏（不存储） */
	private boolean favorites;
	/** 授权（导入导出用，不存储） */
	private List<BpmAuthPo> auths;
	/** 催办设置（导入导出用，不存储） */
	private List<BpmTaskReminderPo> reminders;
	/** 触发流程（导入导出用，不存储） */
	private List<BpmTrigerFlowPo> trigerFlows;

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefKey() {
		return defKey;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	/**
	 * Integer wrapper, so the version is null until set rather than 0.
	 */
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public String getMainDefId() {
		return mainDefId;
	}

	public void setMainDefId(String mainDefId) {
		this.mainDefId = mainDefId;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getBpmnDeployId() {
		return bpmnDeployId;
	}

	public void setBpmnDeployId(String bpmnDeployId) {
		this.bpmnDeployId = bpmnDeployId;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public Integer getBoVersion() {
		return boVersion;
	}

	public void setBoVersion(Integer boVersion) {
		this.boVersion = boVersion;
	}

	public String getParentDefId() {
		return parentDefId;
	}

	public void setParentDefId(String parentDefId) {
		this.parentDefId = parentDefId;
	}

	public String getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(String parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	public String getSrcDefId() {
		return srcDefId;
	}

	public void setSrcDefId(String srcDefId) {
		this.srcDefId = srcDefId;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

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

	/**
	 * Returns the live embedded object; edits to it change what getDefXml, getBpmnXml and
	 * getPrimaryBpmnXml return.
	 */
	public BpmDefineXmlPo getBpmDefineXmlPo() {
		return bpmDefineXmlPo;
	}

	/**
	 * Replaces the embedded object; passing null makes the XML getters return null again and the
	 * next XML setter create a fresh one.
	 */
	public void setBpmDefineXmlPo(BpmDefineXmlPo bpmDefineXmlPo) {
		this.bpmDefineXmlPo = bpmDefineXmlPo;
	}

	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	/**
	 * Primitive boolean, false until set; the same holds for favorites.
	 */
	public boolean isHasGuide() {
		return hasGuide;
	}

	public void setHasGuide(boolean hasGuide) {
		this.hasGuide = hasGuide;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	public List<BpmAuthPo> getAuths() {
		return auths;
	}

	public void setAuths(List<BpmAuthPo> auths) {
		this.auths = auths;
	}

	public List<BpmTaskReminderPo> getReminders() {
		return reminders;
	}

	public void setReminders(List<BpmTaskReminderPo> reminders) {
		this.reminders = reminders;
	}

	public List<BpmTrigerFlowPo> getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(List<BpmTrigerFlowPo> trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	/**
	 * 主键即流程定义ID。
	 */
	public String getId() {
		// Returns defId, so for example after setDefId("d1") both getId and getDefId return d1.
		return defId;
	}

	public void setId(String id) {
		this.defId = id;
	}

	/**
	 * 定义XML所在的对象，没有时新建；XML字段都存于其中。
	 */
	private BpmDefineXmlPo xml() {
		// Lazy creation is confined to the setters; the getters test for null themselves so that
		// reading XML never allocates an empty holder.
		if (bpmDefineXmlPo == null) {
			bpmDefineXmlPo = new BpmDefineXmlPo();
		}
		return bpmDefineXmlPo;
	}

	public String getDefXml() {
		// A new definition with no XML object returns null here and keeps bpmDefineXmlPo null.
		return bpmDefineXmlPo == null ? null : bpmDefineXmlPo.getDefXml();
	}

	public void setDefXml(String defXml) {
		// Even setDefXml(null) creates the holder, after which getBpmDefineXmlPo is no longer
		// null.
		xml().setDefXml(defXml);
	}

	public String getBpmnXml() {
		return bpmDefineXmlPo == null ? null : bpmDefineXmlPo.getBpmnXml();
	}

	public void setBpmnXml(String bpmnXml) {
		xml().setBpmnXml(bpmnXml);
	}

	public String getPrimaryBpmnXml() {
		return bpmDefineXmlPo == null ? null : bpmDefineXmlPo.getPrimaryBpmnXml();
	}

	public void setPrimaryBpmnXml(String primaryBpmnXml) {
		xml().setPrimaryBpmnXml(primaryBpmnXml);
	}

	/**
	 * 浅复制，定义XML对象另行复制，副本改XML不影响原对象。
	 */
	@Override
	public BpmDefinePo clone() throws CloneNotSupportedException {
		// Object.clone copies every field by reference, so without the block below the copy and
		// the original would share one XML holder.
		BpmDefinePo po = (BpmDefinePo) super.clone();
		if (bpmDefineXmlPo != null) {
			BpmDefineXmlPo xmlPo = new BpmDefineXmlPo();
			// The id is copied as is and not reset to the clone's defId, so a copy given a new
			// defId keeps the old XML id unless the caller changes it.
			xmlPo.setId(bpmDefineXmlPo.getId());
			xmlPo.setDefXml(bpmDefineXmlPo.getDefXml());
			xmlPo.setBpmnXml(bpmDefineXmlPo.getBpmnXml());
			xmlPo.setPrimaryBpmnXml(bpmDefineXmlPo.getPrimaryBpmnXml());
			// Direct field assignment replaces the shared reference that super.clone left in the
			// copy.
			po.bpmDefineXmlPo = xmlPo;
		}
		// auths, reminders, trigerFlows and authorizeRight are still the same objects as in the
		// original.
		return po;
	}
}
