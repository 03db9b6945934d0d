/*
 * Plain data holder for the global part of a submitted process setting, held by BpmDefineSetting.
 * It carries the process key in id, the attribute list, business object, global and instance
 * forms, form opinions, variables, and the message-notify setting as raw JSON text. No field has a
 * default; every field starts null, so readers must handle an absent list or form.
 */
package com.lc.ibps.bpmn.model.setting;

import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;

import java.util.List;

/**
 * 流程设置的全局部分：流程key、流程属性、业务对象、全局表单与实例表单、表单意见、流程变量和消息提醒（JSON）。
 */
public class BpmDefineGlobal {

	private String id;
	/**
	 * Null when nothing was set; unlike BpmProcExtendDefine, no empty default is provided.
	 */
	private List<Attribute> attributes;
	private ProcBoDefine bo;
	private IExtForm globalForm;
	private IForm instForm;
	private List<ProcFormOpinion> formOpinionList;
	private List<IBpmVariableDefine> variables;
	/**
	 * Kept as unparsed JSON text; this class neither reads nor checks it.
	 */
	private String procNotify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public ProcBoDefine getBo() {
		return bo;
	}

	public void setBo(ProcBoDefine bo) {
		this.bo = bo;
	}

	public IExtForm getGlobalForm() {
		return globalForm;
	}

	public void setGlobalForm(IExtForm globalForm) {
		this.globalForm = globalForm;
	}

	public IForm getInstForm() {
		return instForm;
	}

	public void setInstForm(IForm instForm) {
		this.instForm = instForm;
	}

	public List<ProcFormOpinion> getFormOpinionList() {
		return formOpinionList;
	}

	public void setFormOpinionList(List<ProcFormOpinion> formOpinionList) {
		this.formOpinionList = formOpinionList;
	}

	public List<IBpmVariableDefine> getVariables() {
		return variables;
	}

	public void setVariables(List<IBpmVariableDefine> variables) {
		this.variables = variables;
	}

	public String getProcNotify() {
		return procNotify;
	}

	public void setProcNotify(String procNotify) {
		this.procNotify = procNotify;
	}
}
