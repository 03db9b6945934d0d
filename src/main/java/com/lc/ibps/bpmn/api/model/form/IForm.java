/*
 * Read-only view of a form setting. It holds the form category, the PC and mobile forms (each with
 * a value, name, version and URL), a template, and the edit-rights JSON.
 */
package com.lc.ibps.bpmn.api.model.form;

/**
 * 表单设置：类型、电脑端与手机端的表单（值、名称、版本、地址）、模板和编辑时的表单权限。
 */
public interface IForm {

	FormCategory getType();

	String getFormValue();

	String getName();

	String getVersion();

	String getEditUrl();

	String getMobileValue();

	String getMobileName();

	String getMobileVersion();

	String getMobileUrl();

	String getTemplateId();

	String getTemplateName();

	/**
	 * 编辑时的表单权限（JSON）。
	 */
	String getEditFormRights();
}
