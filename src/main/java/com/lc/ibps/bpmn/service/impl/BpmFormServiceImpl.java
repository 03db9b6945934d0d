/*
 * Fills a command's form options. The node's own form is used when it has a form value, and
 * otherwise the definition's global form. The form is serialised to JSON and extended with the
 * node ID and the instance's business key.
 */
package com.lc.ibps.bpmn.service.impl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmFormService;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;

import net.sf.json.JSONObject;

/**
 * 流程表单服务：命令的表单选项为节点所用表单的设置（JSON，节点未设表单时用全局表单），
 * 另带节点ID和实例的业务主键。
 */
@Service
public class BpmFormServiceImpl implements BpmFormService {

	@Resource
	private IBpmDefineReader bpmDefineReader;

	@Override
	public void setFormOptions(ActionCmd cmd, String procDefId, String nodeId, IBpmProcInst instance) {
		IBpmNodeDefine node = bpmDefineReader.getNode(procDefId, nodeId);
		// A missing node is treated like a node without a form.
		IForm form = node == null ? null : node.getForm();
		// A node form with an empty form value also falls back to the global form, so an
		// unconfigured node form never wins.
		if (form == null || StringUtil.isEmpty(form.getFormValue())) {
			IBpmProcDefine<?> procDefine = bpmDefineReader.getBpmProcDefine(procDefId);
			form = ((BpmProcExtendDefine) procDefine.getBpmProcExtendDefine()).getGlobalForm();
		}
		// With neither form present, the command's options are left untouched.
		if (form == null) {
			return;
		}
		JSONObject options = DefaultForm.toJson(form);
		options.put("nodeId", nodeId);
		// A null instance is allowed and gives a null bizKey.
		options.put("bizKey", instance == null ? null : instance.getBizKey());
		((BaseActionCmd) cmd).setFormOptions(options.toString());
	}
}
