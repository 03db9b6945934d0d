/*
 * Form setting bean that round-trips through JSON: fromJson builds an instance only when the type
 * string matches a FormCategory value, and toJson writes any IForm back under the same keys.
 * editFormRights is read by fromJson but never written by toJson, and prevHandler and postHandler
 * are written only for IExtForm instances.
 */
package com.lc.ibps.bpmn.api.model.form;

import java.io.Serializable;

import com.lc.ibps.bpmn.api.model.node.IExtForm;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 表单设置的实现（全局、实例、节点表单通用）。JSON形状与设置页一致：
 * {type(FormCategory的值), formValue, name, version, editUrl, mobileValue, mobileName, mobileVersion,
 * mobileUrl, templateId, templateName, prevHandler, postHandler, editFormRights}。
 */
public class DefaultForm implements IExtForm, Serializable {

	private static final long serialVersionUID = 1L;

	private FormCategory type;
	private String formValue;
	private String name;
	private String version;
	private String editUrl;
	private String mobileValue;
	private String mobileName;
	private String mobileVersion;
	private String mobileUrl;
	private String templateId;
	private String templateName;
	private String prevHandler;
	private String postHandler;
	/**
	 * Read by fromJson, but toJson does not write it back.
	 */
	private String editFormRights;

	/**
	 * 由JSON构建；type为空或不认识时返回null（未设置表单）。
	 */
	public static DefaultForm fromJson(JSONObject json) {
		// Both a Java null and a JSON null object give null before any field is read.
		if (json == null || json.isNullObject()) {
			return null;
		}
		FormCategory type = null;
		// The loop does not break, so if two categories shared a value the last would win; a
		// missing or JSON-null type makes str return null, which matches nothing.
		for (FormCategory category : FormCategory.values()) {
			if (category.value().equals(str(json, "type"))) {
				type = category;
			}
		}
		// Returning null here means callers cannot tell an absent form from an unrecognised type.
		if (type == null) {
			return null;
		}
		DefaultForm form = new DefaultForm();
		form.type = type;
		// Remaining fields are copied as strings; absent keys and JSON nulls become Java null, and
		// numbers or booleans become their toString text, so a version of 2 becomes "2".
		form.formValue = str(json, "formValue");
		form.name = str(json, "name");
		form.version = str(json, "version");
		form.editUrl = str(json, "editUrl");
		form.mobileValue = str(json, "mobileValue");
		form.mobileName = str(json, "mobileName");
		form.mobileVersion = str(json, "mobileVersion");
		form.mobileUrl = str(json, "mobileUrl");
		form.templateId = str(json, "templateId");
		form.templateName = str(json, "templateName");
		form.prevHandler = str(json, "prevHandler");
		form.postHandler = str(json, "postHandler");
		form.editFormRights = str(json, "editFormRights");
		return form;
	}

	/**
	 * 转为保存到BPMN的JSON（不含表单权限，权限另存）。
	 */
	public static JSONObject toJson(IForm form) {
		JSONObject json = new JSONObject();
		// A null type is written as an empty string rather than left out.
		json.put("type", form.getType() == null ? "" : form.getType().value());
		json.put("formValue", form.getFormValue());
		json.put("name", form.getName());
		json.put("version", form.getVersion());
		json.put("editUrl", form.getEditUrl());
		json.put("mobileValue", form.getMobileValue());
		json.put("mobileName", form.getMobileName());
		json.put("mobileVersion", form.getMobileVersion());
		json.put("mobileUrl", form.getMobileUrl());
		json.put("templateId", form.getTemplateId());
		json.put("templateName", form.getTemplateName());
		// prevHandler and postHandler exist only on IExtForm, so a plain IForm yields JSON without
		// those keys.
		if (form instanceof IExtForm) {
			json.put("prevHandler", ((IExtForm) form).getPrevHandler());
			json.put("postHandler", ((IExtForm) form).getPostHandler());
		}
		return json;
	}

	private static String str(JSONObject json, String key) {
		// opt returns null for a missing key, while json-lib holds explicit nulls as the JSONNull
		// singleton; both become Java null here and every other value becomes its toString.
		Object value = json.opt(key);
		return value == null || JSONNull.getInstance().equals(value) ? null : value.toString();
	}

	public FormCategory getType() {
		return type;
	}

	public void setType(FormCategory type) {
		this.type = type;
	}

	/**
	 * Form identifier on the desktop side, paired with mobileValue for the mobile form.
	 */
	public String getFormValue() {
		return formValue;
	}

	public void setFormValue(String formValue) {
		this.formValue = formValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getEditUrl() {
		return editUrl;
	}

	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}

	public String getMobileValue() {
		return mobileValue;
	}

	public void setMobileValue(String mobileValue) {
		this.mobileValue = mobileValue;
	}

	public String getMobileName() {
		return mobileName;
	}

	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	public String getMobileVersion() {
		return mobileVersion;
	}

	public void setMobileVersion(String mobileVersion) {
		this.mobileVersion = mobileVersion;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getPrevHandler() {
		return prevHandler;
	}

	public void setPrevHandler(String prevHandler) {
		this.prevHandler = prevHandler;
	}

	public String getPostHandler() {
		return postHandler;
	}

	public void setPostHandler(String postHandler) {
		this.postHandler = postHandler;
	}

	public String getEditFormRights() {
		return editFormRights;
	}

	public void setEditFormRights(String editFormRights) {
		this.editFormRights = editFormRights;
	}
}
