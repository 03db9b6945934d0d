/*
 * Container for process-level settings: attributes, business object, global and instance forms,
 * form opinions, variables and plugin contexts. The attribute object and the three lists start
 * non-null, so readers can iterate them without checks unless a setter replaces one with null.
 * boDefine, globalForm and instForm start null. The plugin list has no setter, so it changes only
 * through the list that getPluginContextList returns.
 */
package com.lc.ibps.bpmn.model.define;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

/**
 * 流程的扩展设置，由BpmProcDefineHandler从process的extensionElements读出：
 * 流程属性、业务对象、全局表单、实例表单、表单意见、流程变量和流程级插件。
 */
public class BpmProcExtendDefine implements IBpmProcExtendDefine {

	private static final long serialVersionUID = 1L;

	/** 流程属性（"procAttributes"设置） */
	private BpmDefineAttributes extendAttributes = new BpmDefineAttributes();
	private ProcBoDefine boDefine;
	private IExtForm globalForm;
	private IForm instForm;
	private List<ProcFormOpinion> formOpinionList = new ArrayList<ProcFormOpinion>();
	private List<IBpmVariableDefine> varList = new ArrayList<IBpmVariableDefine>();
	private List<IBpmPluginContext> pluginContextList = new ArrayList<IBpmPluginContext>();

	public BpmDefineAttributes getExtendAttributes() {
		return extendAttributes;
	}

	public void setExtendAttributes(BpmDefineAttributes extendAttributes) {
		this.extendAttributes = extendAttributes;
	}

	public ProcBoDefine getBoDefine() {
		return boDefine;
	}

	public void setBoDefine(ProcBoDefine boDefine) {
		this.boDefine = boDefine;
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

	public List<IBpmVariableDefine> getVarList() {
		return varList;
	}

	public void setVarList(List<IBpmVariableDefine> varList) {
		this.varList = varList;
	}

	/**
	 * Returns the held list itself, not a copy, so entries a caller adds are seen by
	 * getBpmPluginContext.
	 */
	public List<IBpmPluginContext> getPluginContextList() {
		return pluginContextList;
	}

	/**
	 * 给定类型的流程级插件上下文，没有时返回null。
	 */
	@SuppressWarnings("unchecked")
	public <T extends IBpmPluginContext> T getBpmPluginContext(Class<T> clazz) {
		// Returns the first context in list order that is an instance of clazz, subclasses
		// included; when two contexts match, the later one is never returned.
		for (IBpmPluginContext context : pluginContextList) {
			if (clazz.isInstance(context)) {
				return (T) context;
			}
		}
		return null;
	}
}
