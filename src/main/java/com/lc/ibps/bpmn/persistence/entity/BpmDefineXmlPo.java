/*
 * Holds the three XML texts of a definition keyed by the definition's id, with plain accessors and
 * no processing.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：流程定义XML（主键即定义ID） 实体对象
 * </pre>
 */
public class BpmDefineXmlPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键（=流程定义ID） */
	private String id;
	/** 设计器XML */
	private String defXml;
	/** 部署的BPMN XML */
	private String bpmnXml;
	/** 设计时的BPMN XML（未改写外部子流程key） */
	private String primaryBpmnXml;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefXml() {
		return defXml;
	}

	public void setDefXml(String defXml) {
		this.defXml = defXml;
	}

	public String getBpmnXml() {
		return bpmnXml;
	}

	public void setBpmnXml(String bpmnXml) {
		this.bpmnXml = bpmnXml;
	}

	/**
	 * BpmDefinePo.clone copies each field of this class by hand, so a field added here must also
	 * be copied there.
	 */
	public String getPrimaryBpmnXml() {
		return primaryBpmnXml;
	}

	public void setPrimaryBpmnXml(String primaryBpmnXml) {
		this.primaryBpmnXml = primaryBpmnXml;
	}
}
